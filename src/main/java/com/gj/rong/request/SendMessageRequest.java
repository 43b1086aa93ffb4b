/*
 * Request for sending a chat message to toUid. Gson-named strings carry the text, gif, resource
 * ids and md5. The pic and audio files carry a MIME-style field name and an alias for the upload
 * layer.
 */
package com.gj.rong.request;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import tv.zenlemex.core.network.annotation.FieldAlias;
import tv.zenlemex.core.network.annotation.FieldName;
import tv.zenlemex.core.network.request.BaseRequest;

public class SendMessageRequest extends BaseRequest {
    @SerializedName("toUid")
    public String toUid;

    @SerializedName("type")
    public String type;

    @SerializedName("message")
    public String message;

    @SerializedName("gif")
    public String gif;

    @SerializedName("imageId")
    public String imageId;//图片id

    @SerializedName("txtId")
    public String txtId;

    @SerializedName("audioId")
    public String audioId;//语音id

    @SerializedName("md5")
    public String md5;

    @FieldName(name = "image/*")
    @FieldAlias(alias = "pic")
    public File pic;

    @FieldName(name = "audio/wav")
    @FieldAlias(alias = "audio")
    public File audio;

    /**
     * Plain int, so it is sent as 0 unless a caller sets it.
     */
    @SerializedName("isQuickReply")
    public int isQuickReply;//是否快捷回复
}
