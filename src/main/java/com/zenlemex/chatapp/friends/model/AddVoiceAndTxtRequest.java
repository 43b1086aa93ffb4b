/*
 * Request body for adding a text or voice entry, where the text, type and length values are named
 * for Gson and the image and audio files are each marked with an octet-stream name and an alias.
 */
package com.zenlemex.chatapp.friends.model;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import tv.zenlemex.core.network.annotation.FieldAlias;
import tv.zenlemex.core.network.annotation.FieldName;
import tv.zenlemex.core.network.request.BaseRequest;

public class AddVoiceAndTxtRequest extends BaseRequest {

    @SerializedName("text")
    public String text;
    @SerializedName("type")
    public int type;
    @FieldName(name = "application/octet-stream")
    @FieldAlias(alias = "image")
    public File image;

    @FieldName(name = "application/octet-stream")
    @FieldAlias(alias = "audio")
    public File audio;
    @SerializedName("length")
    public String length;  // 语音长度

}
