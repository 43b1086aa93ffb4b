package com.zenlemex.chatapp.record.model;

import com.google.gson.annotations.SerializedName;

/**
 * A card of text the user may read out for the voice signature: its title, the text (lines
 * written with "\n") and where it comes from.
 */
public class RecordVoiceTemplate {

    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
    @SerializedName("description")
    public String description;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }
}
