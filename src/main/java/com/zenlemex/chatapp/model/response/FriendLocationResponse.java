/*
 * Located province and city, each given as an int id (pid, cid) paired with its name string.
 */
package com.zenlemex.chatapp.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * @des 省市定位信息
 */

public class FriendLocationResponse {
    @SerializedName("cid")
    public int cid;
    @SerializedName("cname")
    public String cname;
    @SerializedName("pid")
    public int pid;
    @SerializedName("pname")
    public String pname;
}
