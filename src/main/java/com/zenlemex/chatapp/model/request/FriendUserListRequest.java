/*
 * Request for one page of the user list, narrowed by a minimum and maximum age, province and city
 * ids (pid, cid), a type and a tab; datingVideo is sent as a string.
 */
package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class FriendUserListRequest extends BaseRequest {

    @SerializedName("minAge")
    public int minAge;
    @SerializedName("maxAge")
    public int maxAge;
    @SerializedName("cid")
    public int cid;
    @SerializedName("pid")
    public int pid;
    @SerializedName("page")
    public int page;
    @SerializedName("type")
    public int type;
    @SerializedName("datingVideo")
    public String datingVideo;
    @SerializedName("tab")
    public int tab;
}
