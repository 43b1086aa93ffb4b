/*
 * Gson-mapped chat activity entry holding an activity id, a logo address, a jump link and a raw
 * long expiry value, with a toString for logging.
 */
package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

public class ChatActivityBean {

    @SerializedName("activityId")
    public String activityId;

    @SerializedName("logo")
    public String logo;

    @SerializedName("jumpUrl")
    public String jumpUrl;

    @SerializedName("expire")
    public long expire;

    @Override
    public String toString() {
        // String fields are printed in single quotes and the long expiry bare, for example
        // expire=0 when the key is missing.
        return "ChatActivityBean{" +
                "activityId='" + activityId + '\'' +
                ", logo='" + logo + '\'' +
                ", jumpUrl='" + jumpUrl + '\'' +
                ", expire=" + expire +
                '}';
    }
}
