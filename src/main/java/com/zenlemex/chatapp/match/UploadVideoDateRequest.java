/*
 * Request body for uploading a video, with four string fields serialized by Gson under the names
 * given in the annotations.
 */
package com.zenlemex.chatapp.match;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class UploadVideoDateRequest extends BaseRequest {

    @SerializedName("code")
    public String code;
    @SerializedName("fileId")
    public String fileId;
    @SerializedName("videoUrl")
    public String videoUrl;
    @SerializedName("imgUrl")
    public String imgUrl;

    /**
     * Stores the arguments as given, with no checks, so null values pass through unchanged.
     */
    public UploadVideoDateRequest(String code, String fileId, String videoUrl, String imgUrl) {
        this.code = code;
        this.fileId = fileId;
        this.videoUrl = videoUrl;
        this.imgUrl = imgUrl;
    }

    @Override
    public String toString() {
        // Prints all four fields; a null field appears as the text null.
        return "UploadVideoDateRequest{" +
                "code='" + code + '\'' +
                ", fileId='" + fileId + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                '}';
    }
}
