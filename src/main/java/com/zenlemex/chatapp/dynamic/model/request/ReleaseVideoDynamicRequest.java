/*
 * Gson-mapped body for publishing a video post, filled in one step by the constructor from a code,
 * a file id, video and image URLs, text content and a location string.
 */
package com.zenlemex.chatapp.dynamic.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class ReleaseVideoDynamicRequest extends BaseRequest {
    @SerializedName("code")
    public String code;
    @SerializedName("fileId")
    public String fileId;
    @SerializedName("videoUrl")
    public String videoUrl;
    @SerializedName("imgUrl")
    public String imgUrl;
    @SerializedName("content")
    public String content;
    @SerializedName("location")
    public String location;

    /**
     * Stores each argument as given with no checks, so any of the six may be null, and Gson by
     * default then leaves that key out of the JSON.
     */
    public ReleaseVideoDynamicRequest(String code, String fileId, String videoUrl, String imgUrl, String content, String location) {
        this.code = code;
        this.fileId = fileId;
        this.videoUrl = videoUrl;
        this.imgUrl = imgUrl;
        this.content = content;
        this.location = location;
    }

    /**
     * Prints all six fields for logging; a null field shows as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "ReleaseVideoDynamicRequest{" +
                "code='" + code + '\'' +
                ", fileId='" + fileId + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", content='" + content + '\'' +
                ", location='" + location + '\'' +
                '}';
    }
}
