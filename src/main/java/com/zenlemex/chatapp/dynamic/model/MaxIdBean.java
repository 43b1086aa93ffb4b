package com.zenlemex.chatapp.dynamic.model;

import com.google.gson.annotations.SerializedName;

/**
 * The prompt endpoint's answer: the id of the newest moment on the server.
 */
public class MaxIdBean {

    @SerializedName("maxId")
    public long maxId;
}
