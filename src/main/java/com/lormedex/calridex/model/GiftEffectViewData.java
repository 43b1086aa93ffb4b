/*
 * Mutable holder for one gift effect entry: sender, gift, counts, visibility and display flags.
 * Only msgWhat is set on construction, and isVisible starts false.
 */
package com.lormedex.calridex.model;

public class GiftEffectViewData {
    public String uid;
    public String nickname;
    public String avatar;
    public String giftId;
    public String giftIcon;
    public String giftName;
    public int giftNum;
    public int giftPrice;
    public int visibleTime;
    public int groupCount;
    public int totalNum;
    public boolean isVisible = false;
    public int msgWhat;
    public String bonusButtonEnabled;
    public int showType;
    public boolean isActivityFlag;
    public Integer pos;
    public Boolean allPos;


    public GiftEffectViewData(int msgWhat) {
        this.msgWhat = msgWhat;
    }
}
