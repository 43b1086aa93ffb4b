/*
 * Carries an intimacy level-up as a tagged message content whose fields Gson fills by their
 * SerializedName keys. It holds six user fields plus an Extra with the effect references and
 * texts. encode turns the whole object, Extra included, into JSON and returns its UTF-8 bytes.
 * writeToParcel writes only the six user strings, in the order uid, fromNickname, fromHeadPic,
 * toUid, toNickname, toHeadPic.
 */
package com.gj.rong.message;

import android.annotation.SuppressLint;
import android.os.Parcel;

import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.rongTim.MessageTag;
import com.google.gson.annotations.SerializedName;

import java.nio.charset.StandardCharsets;

import tv.zenlemex.core.util.JsonUtils;

/**
 * The intimacy between two users rose a level: an effect to play and texts to show, from the
 * sender (uid) to the receiver (toUid).
 */
@SuppressLint("ParcelCreator")
@MessageTag(value = "GJ:Sess:IntimacyEffect", flag = 3)
public class IntimacyEffectMessage extends MessageContent {
    @SerializedName("uid")
    private String uid;
    @SerializedName("fromNickname")
    private String fromNickname;
    @SerializedName("fromHeadPic")
    private String fromHeadPic;
    @SerializedName("toUid")
    private String toUid;
    @SerializedName("toNickname")
    private String toNickname;
    @SerializedName("toHeadPic")
    private String toHeadPic;
    @SerializedName("extra")
    private Extra extra;

    public String getUid() {
        return uid;
    }

    public String getFromNickname() {
        return fromNickname;
    }

    public String getFromHeadPic() {
        return fromHeadPic;
    }

    public String getToUid() {
        return toUid;
    }

    public String getToNickname() {
        return toNickname;
    }

    public String getToHeadPic() {
        return toHeadPic;
    }

    public Extra getExtra() {
        return extra;
    }

    @Override
    public byte[] encode() {
        // The JSON bytes returned here are the message body sent under the tag above, so the field
        // keys are what the receiving side parses.
        return JsonUtils.getInstance().toJson(this).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any reader of this Parcel must take the strings in exactly this order.
        dest.writeString(uid);
        dest.writeString(fromNickname);
        dest.writeString(fromHeadPic);
        dest.writeString(toUid);
        dest.writeString(toNickname);
        dest.writeString(toHeadPic);
    }

    /**
     * Filled from the nested "extra" object; a key missing from the JSON leaves its field null.
     */
    public static class Extra {
        @SerializedName("effect")
        private String effect;
        @SerializedName("vapEffect")
        private String vapEffect;
        @SerializedName("primaryText")
        private String primaryText;
        @SerializedName("fallbackText")
        private String fallbackText;

        public String getEffect() {
            return effect;
        }

        public String getVapEffect() {
            return vapEffect;
        }

        public String getPrimaryText() {
            return primaryText;
        }

        public String getFallbackText() {
            return fallbackText;
        }
    }
}
