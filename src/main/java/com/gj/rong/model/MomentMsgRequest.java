/*
 * Moment message request that inherits toUid from ToUidRequest and adds the moment id, an extra
 * flag and a uid.
 */
package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

public class MomentMsgRequest extends ToUidRequest {
    @SerializedName("momentId")
    public int momentId;
    @SerializedName("extra")//1 1v1相关动态 0 本人相关动态
    public int extra;

    @SerializedName("uid")
    public String uid;

}
