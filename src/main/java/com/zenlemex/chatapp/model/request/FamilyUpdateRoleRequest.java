/*
 * Request to change a family member's role: the new role and an int type as numbers, plus two user
 * ids, uid and toUid.
 */
package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * des :  家族，更新该成员的角色（权限），请求bean
 */

public class FamilyUpdateRoleRequest extends BaseRequest {
    @SerializedName("role")
    public int role;
    @SerializedName("uid")
    public String uid;
    @SerializedName("toUid")
    public String toUid;
    @SerializedName("type")
    public int type;
}
