/*
 * Request that uploads a head picture as a File, with a scene string.
 */
package com.lormedex.user.repository.request;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import tv.zenlemex.core.network.annotation.FieldAlias;
import tv.zenlemex.core.network.annotation.FieldName;
import tv.zenlemex.core.network.request.BaseRequest;

public class UploadHeadPicRequest extends BaseRequest {
    @FieldName(name = "image/*")
    @FieldAlias(alias = "headPic")
    public File headPic;

    @SerializedName("scene")
    public String scene;
}
