/*
 * Paged request that also names a target user, serialized as toUid.
 */
package com.zenlemex.chatapp.match.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.PagedRequest;

public class MatchUidRequest extends PagedRequest {

    @SerializedName("toUid")
    public String toUid;
}
