/*
 * Shared request body made of Gson-named primitives and Strings, plus one audio file tagged with
 * an octet-stream name and an alias.
 */
package com.zenlemex.chatapp.friends.model;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import tv.zenlemex.core.network.annotation.FieldAlias;
import tv.zenlemex.core.network.annotation.FieldName;
import tv.zenlemex.core.network.request.BaseRequest;

public class CommonRequest extends BaseRequest {
    @SerializedName("remark")
    public String remark;

    @SerializedName("type")
    public int type;

    @SerializedName("text")
    public String text;

    /**
     * The int fields hold 0 when a caller does not assign them, so an untouched length, id or page
     * still reads as 0.
     */
    @SerializedName("length")
    public int length;

    @SerializedName("id")
    public int id;

    @SerializedName("page")
    public int page;

    @FieldName(name = "application/octet-stream")
    @FieldAlias(alias = "audio")
    public File audio;

}
