/*
 * Request to update a profile: an optional head picture file plus scene, nickname, sex, desc,
 * birthday, invite code and updateForBirthday.
 */
package com.lormedex.user.repository.request;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import tv.zenlemex.core.network.annotation.FieldAlias;
import tv.zenlemex.core.network.annotation.FieldName;
import tv.zenlemex.core.network.request.BaseRequest;

/**
 *
 * @func UpdateInfoRequest
 */
public class UpdateUserInfoRequest extends BaseRequest {
    @FieldName(name = "image/*")
    @FieldAlias(alias = "headPic")
    public File headPic;

    @SerializedName("scene")
    public String scene;
    @SerializedName("nickname")
    public String nickname;
    /**
     * Boxed Integer, so it can stay null, while an int field would default to 0.
     */
    @SerializedName("sex")
    public Integer sex;
    @SerializedName("desc")
    public String desc;
    @SerializedName("birthday")
    public String birthday;
    /**
     * The Java field is camel-case, but the key sent is snake-case invite_code.
     */
    @SerializedName("invite_code")
    public String inviteCode;
    @SerializedName("updateForBirthday")
    public String updateForBirthday;
}
