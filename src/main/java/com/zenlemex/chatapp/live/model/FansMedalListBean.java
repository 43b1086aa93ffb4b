/*
 * Bundles a list of FansMedalBean entries with the remaining-slot count, the reminder flag and the
 * medal strings that come with them.
 */
package com.zenlemex.chatapp.live.model;

import java.io.Serializable;
import java.util.List;

public class FansMedalListBean implements Serializable {
    public boolean remind;// 是否提醒
    public int leftMedal; // 勋章剩余名额
    public String currentMedal;  // 我的勋章
    public String modMedal;  // 主播增加的勋章
    public boolean modHasMedal; // 主播的粉丝是否有勋章
    public String unUseMedal; // 未佩戴勋章
    public List<FansMedalBean> list;
    public String fansGift;
}
