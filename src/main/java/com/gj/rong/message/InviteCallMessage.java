/*
 * Holds a call invitation as a tagged message content: the text and a CustomExtra, both filled
 * from JSON by their SerializedName keys. encode turns the whole object into JSON and returns its
 * UTF-8 bytes. writeToParcel writes content first and then the extra as a nested Parcelable.
 */
package com.gj.rong.message;

import android.annotation.SuppressLint;
import android.os.Parcel;

import com.gj.rong.model.CustomExtra;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.rongTim.MessageTag;
import com.google.gson.annotations.SerializedName;

import java.nio.charset.StandardCharsets;

import tv.zenlemex.core.util.JsonUtils;

/**
 * An invitation to call back (voice when msgInfo.logType is 1, else video), shown with a call
 * button in the chat.
 */
@SuppressLint("ParcelCreator")
@MessageTag(value = "GJ:Sess:inviteCallMsg", flag = 3)
public class InviteCallMessage extends MessageContent {
    @SerializedName("content")
    private String content;
    @SerializedName("extra")
    private CustomExtra extra;

    public String getContent() {
        return content;
    }

    public CustomExtra getExtra() {
        return extra;
    }

    @Override
    public byte[] encode() {
        return JsonUtils.getInstance().toJson(this).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        // writeParcelable stores the extra's class name before its fields and writes a null marker
        // when the extra is null. A reader therefore needs a class loader that can find
        // CustomExtra.
        dest.writeParcelable(extra, flags);
    }
}
