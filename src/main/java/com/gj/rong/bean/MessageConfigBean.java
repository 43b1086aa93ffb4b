package com.gj.rong.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The message settings the server returns with the unread count.
 */
public class MessageConfigBean {
    @SerializedName("unreadNum")
    public int unreadNum;

    @Override
    public String toString() {
        return "MessageConfigBean{unreadNum=" + unreadNum + "}";
    }
}
