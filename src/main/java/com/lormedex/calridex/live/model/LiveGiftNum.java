/*
 * Gson-mapped send-count option: num, tag and targetPid are filled from the JSON keys of the same
 * names, and FOR_NORMAL_GIFT is the string constant "0".
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

public class LiveGiftNum {

    public static final String FOR_NORMAL_GIFT = "0";

    /**
     * 1. 送上级；
     * 2. 送预设；
     * 3. 送流水；
     * 4. 送液晶；
     * 5. 送S级 6-五一礼物转定制；
     * 8-中秋节活动计数送礼物
     */
    @SerializedName("num")
    public String num;

    @SerializedName("tag")
    public String tag;

    /**
     * 如果为空则表示送给所有人. UID,多个用逗号分隔
     */
    @SerializedName("targetPid")
    public String targetPid;
}
