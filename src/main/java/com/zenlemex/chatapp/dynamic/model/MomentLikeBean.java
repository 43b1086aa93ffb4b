package com.zenlemex.chatapp.dynamic.model;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to a like or unlike of a moment: like is 1 when the moment is now liked.
 */
public class MomentLikeBean {

    @SerializedName("dynamicId")
    public long dynamicId;
    @SerializedName("like")
    public int like;
}
