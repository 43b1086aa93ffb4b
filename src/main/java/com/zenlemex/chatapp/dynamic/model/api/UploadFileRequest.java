package com.zenlemex.chatapp.dynamic.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Multipart upload of one file for a moment: the file goes as the upload part, key and topic as
 * form fields.
 */
public class UploadFileRequest extends BaseRequest {
    @SerializedName("key")
    public String key;
    @SerializedName("topic")
    public String topic;
    @SerializedName("file")
    public File file;
}
