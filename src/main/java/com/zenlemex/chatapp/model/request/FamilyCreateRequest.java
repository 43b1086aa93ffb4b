/*
 * Request used both to create and to edit a family. Name, announcement, fid and guestAccess are
 * Gson fields, and the logo picture travels as a File.
 */
package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import tv.zenlemex.core.network.annotation.FieldName;
import tv.zenlemex.core.network.annotation.FieldAlias;
import tv.zenlemex.core.network.request.BaseRequest;

/**
 * des :  家族-创建/编辑请求类
 */

public class FamilyCreateRequest extends BaseRequest {

    @SerializedName("name")
    public String name;
    @SerializedName("announcement")
    public String announcement;
    @FieldName(name = "image/*")
    @FieldAlias(alias = "pic")
    public File pic;
    @SerializedName("fid")
    public String fid;
    @SerializedName("guestAccess")
    public String guestAccess;
}
