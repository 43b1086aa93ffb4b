/*
 * Icon and name with a boxed leftTime, which stays null rather than 0 when the key is absent.
 */
package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

public class TimedIconInfo {
    @SerializedName("icon")
    public String icon;

    @SerializedName("name")
    public String name;

    @SerializedName("leftTime")
    public Long leftTime; //剩余时间
}
