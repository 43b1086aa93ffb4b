package com.gj.rong.message;

import com.gj.rong.model.AutoGreetContentBean;
import com.google.gson.annotations.SerializedName;

/**
 * The payload sent with a text message: its type ("TxtMsg", "CardMsg") and the auto greeting it
 * answers, if any.
 */
public class MessagePayload {
    @SerializedName("type")
    public String type;
    @SerializedName("autoGreet")
    public AutoGreetContentBean autoGreet;

    public MessagePayload(String type, AutoGreetContentBean autoGreet) {
        this.type = type;
        this.autoGreet = autoGreet;
    }

    public String getType() {
        return type;
    }

    public AutoGreetContentBean getAutoGreet() {
        return autoGreet;
    }
}
