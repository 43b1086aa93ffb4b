/*
 * User list entry extending FamilyInviteModel with Gson-named add time, id, level, signature and
 * verify info, plus boolean flags for attention, mutual attention and verified status.
 */
package com.zenlemex.chatapp.friends.model;

import com.google.gson.annotations.SerializedName;
import com.zenlemex.chatapp.model.FamilyInviteModel;

public class UserBean extends FamilyInviteModel {

    @SerializedName("addTime")
    public String addTime;
    @SerializedName("id")
    public String id;
    @SerializedName("isAttention")
    public boolean isAttention;
    @SerializedName("level")
    public String level;
    @SerializedName("signature")
    public String signature;

    @SerializedName("verifyInfo")
    public String verifyInfo;

    @SerializedName("mutualAtt")
    public boolean mutualAtt;

    @SerializedName("verified")
    public boolean verified;

}
