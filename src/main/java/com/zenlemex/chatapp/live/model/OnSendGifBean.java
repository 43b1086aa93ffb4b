package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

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
}
