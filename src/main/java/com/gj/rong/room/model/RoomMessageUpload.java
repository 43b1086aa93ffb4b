/*
 * Request body for sending a room message, naming the room, type, target uid, top flag, text, gif
 * and md5, with an optional picture file.
 */
package com.gj.rong.room.model;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import tv.zenlemex.core.network.annotation.FieldAlias;
import tv.zenlemex.core.network.annotation.FieldName;
import tv.zenlemex.core.network.request.BaseRequest;

public class RoomMessageUpload extends BaseRequest {
    @SerializedName("roomId")
    public String roomId;
    @SerializedName("type")
    public String type;
    @SerializedName("toUid")
    public String toUid;
    @SerializedName("isTop")
    public int isTop;
    @SerializedName("message")
    public String message;
    @SerializedName("gif")
    public String gif;
    @SerializedName("md5")
    public String md5;

    /**
     * Holds a File instead of text and is tagged with FieldName and FieldAlias rather than
     * SerializedName.
     */
    @FieldName(name = "image/*") @FieldAlias(alias = "pic")
    public File picFile;

}
