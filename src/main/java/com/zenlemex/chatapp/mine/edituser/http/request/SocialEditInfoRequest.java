package com.zenlemex.chatapp.mine.edituser.http.request;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import tv.zenlemex.core.network.annotation.FieldAlias;
import tv.zenlemex.core.network.annotation.FieldName;
import tv.zenlemex.core.network.request.BaseRequest;

public class SocialEditInfoRequest extends BaseRequest {
    @SerializedName("birthday")
    public String birthday;

    @SerializedName("sex")
    public String sex;

    /**
     * Sent as a file part under the alias "head_pic" with an image content type.
     */
    @FieldAlias(alias = "head_pic")
    @FieldName(name = "image/*")
    public File headPic;

}
