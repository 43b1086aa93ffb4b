/*
 * Holds the owned card count, the per-message price and the prompt text for broadcast messages.
 */
package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

public class LiveBroadcastCard implements Serializable{
    public int cardNum; //用户已拥有喇叭卡数量
    public int price;  //每次直播消息价格
    public String tips;  // 弹窗提示
}
