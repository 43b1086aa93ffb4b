/*
 * Call-related message content whose public fields are written straight to UTF-8 JSON by encode,
 * with each JSON key fixed by @SerializedName.
 */
package com.gj.rong.message;

import android.annotation.SuppressLint;
import android.os.Parcel;

import com.gj.rong.model.CustomExtra;
import com.gj.rong.model.MsgUserInfo;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.rongTim.MessageTag;
import com.google.gson.annotations.SerializedName;
import tv.zenlemex.core.util.JsonUtils;

import java.io.UnsupportedEncodingException;

/**
 * The lint suppression turns off the check that asks Parcelable types for a CREATOR field.
 */
@SuppressLint("ParcelCreator")
@MessageTag(value = "GJ:CallCustom", flag = 3)
public class CustomCallMessage extends MessageContent {
    @SerializedName("rYMsgType")
    public String rYMsgType;
    @SerializedName("messageType")
    public int messageType;
    //角色互换
    @SerializedName("changeDirection")
    public boolean changeDirection;
    //是否需要计入未读消息
    @SerializedName("needUnRead")
    public boolean needUnRead;
    @SerializedName("extra")
    public CustomExtra extra;
    @SerializedName("joinMicroTime")
    public double joinMicroTime;
    @SerializedName("user")
    public MsgUserInfo user;
    @SerializedName("content")
    public String content;

    @Override
    public byte[] encode() {
        // Serialises content as it is, with no [/uHEX] expansion, unlike the text messages in this
        // package; it returns null only if UTF-8 is unsupported.
        String jsonStr = JsonUtils.getInstance().toJson(this);

        try {
            return jsonStr.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes only extra, content and user, in that order; the other fields are not carried through
     * a parcel.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.extra, flags);
        dest.writeString(this.content);
        dest.writeParcelable(this.user, flags);
    }

}
