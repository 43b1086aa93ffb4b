/*
 * Base holder for an int uid and an extra string, both bound by Gson to their own names.
 */
package com.calridex.audiochat.onevone.models;

import com.google.gson.annotations.SerializedName;

public class OVOUidModel {
    @SerializedName("uid")
    public int uid;
    @SerializedName("extra")
    public String extra;

    @Override
    public String toString() {
        return "OVOUidModel{" +
                "uid='" + uid + '\'' +
                '}';
    }
}
