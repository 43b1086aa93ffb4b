/*
 * Gson model for story-sharing data; the JSON keys loverUidinfo and attach map to the fields
 * loverInfo (a LoverInfo) and attachments (a list of strings).
 */
package com.zenlemex.chatapp.story.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoryShare {

    @SerializedName("cover")
    public String cover;
    @SerializedName("content")
    public String content;
    @SerializedName("loverUidinfo")
    public LoverInfo loverInfo;
    @SerializedName("attach")
    public List<String> attachments;

}
