package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Request that puts a user on, or takes a user off, the blacklist; the path tells which.
 */
public class BlacklistRequest extends BaseRequest {
    @SerializedName("targetUid")
    public String targetUid;

    public void setTargetUid(String targetUid) {
        this.targetUid = targetUid;
    }
}
