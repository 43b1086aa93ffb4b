/*
 * Response for automatic text, voice or image replies: an addStatus int and a list of entries that
 * Gson decodes into the nested data class.
 */
package com.zenlemex.chatapp.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 文字自动接听
 * 声音自动接听
 * 图片自动接听
 */
public class AutoPickupVoiceAndTextResponse {

    @SerializedName("addStatus")
    public int addStatus;
    @SerializedName("list")
    public List<AutoPickupVoiceAndTextData> list;

    /**
     * One reply entry: content and remark strings, with id, length and status mapped as ints.
     */
    public static class AutoPickupVoiceAndTextData {
        @SerializedName("content")
        public String content;
        @SerializedName("id")
        public int id;
        @SerializedName("length")
        public int length;
        @SerializedName("remark")
        public String remark;
        @SerializedName("status")
        public int status;
    }
}
