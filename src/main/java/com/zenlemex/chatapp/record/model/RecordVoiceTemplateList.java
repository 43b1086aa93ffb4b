package com.zenlemex.chatapp.record.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The voice signature's text cards, as the built-in fallback and the server give them.
 */
public class RecordVoiceTemplateList {

    @SerializedName("templates")
    public List<RecordVoiceTemplate> templates;
}
