package com.gj.rong.message;

import com.google.gson.annotations.SerializedName;

/**
 * The JSON payload of a message's content; its type tells a card ("CardMsg") from a chat text.
 */
public class CardMessage {
    @SerializedName("type")
    private String type;

    public String getType() {
        return type;
    }
}
