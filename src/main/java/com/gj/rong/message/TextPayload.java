package com.gj.rong.message;

import com.gj.rong.model.AutoGreetContentBean;
import com.google.gson.annotations.SerializedName;

/**
 * The payload sent with a picture or sticker message: its type ("ImgMsg", "EmoMsg"), the sticker
 * text, and the auto greeting it answers, if any.
 */
public class TextPayload {
    @SerializedName("type")
    public String type;
    @SerializedName("emoticon")
    public String emoticon;
    @SerializedName("autoGreet")
    public AutoGreetContentBean autoGreet;
    /** The text the message carries. */
    @SerializedName("text")
    public String text;

    public TextPayload(String type, String emoticon, AutoGreetContentBean autoGreet) {
        this.type = type;
        this.emoticon = emoticon;
        this.autoGreet = autoGreet;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getEmoticon() {
        return emoticon;
    }

    public AutoGreetContentBean getAutoGreet() {
        return autoGreet;
    }
}
