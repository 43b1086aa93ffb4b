/*
 * Result of a pickup action: a red packet id, a type code, an image string, a total coin count, a
 * recharge URL and a list of message entries. Unlike the other models here, the fields are private
 * behind plain getters and setters and carry no SerializedName annotations. If Gson reads this
 * class, the field names themselves must match the JSON keys.
 */
package com.zenlemex.chatapp.friends.model;

import com.gj.rong.model.CustomNotifyModel;
import com.gj.rong.model.GiftInfo;
import com.gj.rong.model.GiftMsgInfo;

import java.util.List;

public class PickupResult {

    private String redPackedId;
    private int type;
    private String img;
    private long totalMfCoin;
    /**
     * msgList stays null until it is set or filled, so callers must check for null before
     * iterating it.
     */
    private List<MessageBean> msgList;
    private String rechargeUrl;


    public List<MessageBean> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<MessageBean> msgList) {
        this.msgList = msgList;
    }

    public long getTotalMfCoin() {
        return totalMfCoin;
    }

    public void setTotalMfCoin(long totalMfCoin) {
        this.totalMfCoin = totalMfCoin;
    }

    public String getRedPackedId() {
        return redPackedId;
    }

    public void setRedPackedId(String redPackedId) {
        this.redPackedId = redPackedId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getRechargeUrl() {
        return rechargeUrl;
    }

    public void setRechargeUrl(String rechargeUrl) {
        this.rechargeUrl = rechargeUrl;
    }

    /**
     * Each message entry pairs gift message info and gift info with a list of custom notify
     * models. The getters return the stored references directly, so changing a returned list
     * changes this entry.
     */
    public static class MessageBean {

        private GiftMsgInfo msgInfo;
        private GiftInfo gift;
        // 聊天页发送提示文字消息，逐个展示
        private List<CustomNotifyModel> sessCustomMsgList;

        public List<CustomNotifyModel> getSessCustomMsgList() {
            return sessCustomMsgList;
        }

        public void setSessCustomMsgList(List<CustomNotifyModel> sessCustomMsgList) {
            this.sessCustomMsgList = sessCustomMsgList;
        }

        public GiftMsgInfo getMsgInfo() {
            return msgInfo;
        }

        public void setMsgInfo(GiftMsgInfo msgInfo) {
            this.msgInfo = msgInfo;
        }

        public GiftInfo getGift() {
            return gift;
        }

        public void setGift(GiftInfo gift) {
            this.gift = gift;
        }


    }
}
