package com.zenlemex.chatapp.live.model;

import java.io.Serializable;
import java.util.List;

/**
 * Socket --- onSendGift: who sent which gift how many times.
 */
public class OnSendGifBean implements Serializable {
    public String fromUid;
    public String pId;//礼物ID
    public int num;
    public String androidSvgaEffect;
    public boolean isWelfareBox;
    public boolean isNew = true;
    public String fromNickName;
    public String fromHeadPic;
    public String fromType;
    public String pName;
    public String pImg;
    public int comboNum;
    public String uid;
    public String nickName;
    public String headPic;
    public int level;
    public String msgId;
    public String giftPic;
    public String comboGiftNum;
    public String cost;
    public String leftCoin;
    public boolean combo;
    public int animationTimes;
    public String androidVapEffect;
    public String androidEffect1;
    public boolean useSkottie;
    public boolean isPKMvp;
    public String mvpNickname;
    public String mvpHeadPic;
    public int criticalComboTime;
    public int criticalNum;
    public boolean criticalAnimate;
    public String pkgItemsetId;
    public int levelUpType;
    public String activityId;
    public int activityType;
    public int activityTotalGiftNum;
    public int stBoCurNum;
    public int stBoCurTarNum;
    public List<PairInfo> pairInfos;
    public String bonusButtonEnabled;
    public GiftBonus giftBonus;

    /** The bonus multipliers a gift won, played one after another. */
    public static class GiftBonus implements Serializable {
        public String[] bonus_times;
    }
}
