/*
 * Defines the room chat message sent and received under the "MF:ChatMsg" tag. It is a JSON body
 * with a sender id, a group id, top-level content and a nested extra that carries the sender
 * profile, message info, gift, red package or animation. Static factories fill extra for gift, red
 * package, image or emoji, and game animation messages. encode expands emoji tags and writes UTF-8
 * JSON, and the byte[] constructor reads it back. The type checks combine extra.msgInfo's
 * messageType and contentType with which extra part is present, and getConversationShow picks its
 * preview text from those checks.
 */
package com.gj.rong.room.message;

import android.graphics.Color;
import android.os.Parcel;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.rongTim.MessageTag;
import com.gj.rong.room.RoomMsgManager;
import com.gj.rong.room.model.SimpleRoomData;
import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.JsonUtils;

@MessageTag(value = "MF:ChatMsg", flag = 3)
public class RoomCustomerMessage extends MessageContent {
    /**
     * Nested payload read by every type check and by the preview; each check returns false when it
     * is null.
     */
    @SerializedName("extra")
    protected RoomCustomExtra extra;
    /**
     * Top-level text; the gift, red package and animation factories set it to an empty string, and
     * encode rewrites emoji tags in it before serializing.
     */
    protected String content;
    @SerializedName("fromUserId")
    public String fromUserId;
    @SerializedName("toGroupId")
    public String toGroupId;

    public RoomCustomerMessage() {
    }

    /**
     * Decodes a UTF-8 JSON payload into a temporary instance and copies its four fields; UTF-8 is
     * supported on every Java platform, so the catch is not reached in practice.
     */
    public RoomCustomerMessage(byte[] data) {
        try {
            String jsonStr = new String(data, "UTF-8");
            RoomCustomerMessage msg = JsonUtils.getInstance().fromJson(jsonStr, RoomCustomerMessage.class);
            content = msg.content;
            extra = msg.extra;
            fromUserId = msg.fromUserId;
            toGroupId = msg.toGroupId;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static RoomCustomerMessage obtainGiftMsg(String toGroupId, RoomGiftInfo giftInfo, SimpleUserInfo fromUser, SimpleUserInfo toUser) {
        RoomCustomerMessage msg = new RoomCustomerMessage();
        // The sender id comes from the logged-in user config, while the display profile is the
        // fromUser passed in.
        msg.fromUserId = UserInfoConfig.getInstance().id;
        msg.toGroupId = toGroupId;
        msg.content = "";
        RoomCustomExtra extra = new RoomCustomExtra();
        RoomMessageInfo msgInfo = new RoomMessageInfo();
        // Type 3 together with a non-null gift is what isGiftMsg checks, so a null giftInfo makes
        // the message fail that check.
        msgInfo.messageType = 3;//礼物消息
        extra.user = fromUser;
        extra.msgInfo = msgInfo;
        extra.gift = giftInfo;
        extra.toUser = toUser;
        msg.extra = extra;
        return msg;
    }

    public static RoomCustomerMessage obtainRedPackageMsg(String toGroupId, SimpleUserInfo fromUser, RedPackageInfo redPackageInfo) {
        RoomCustomerMessage msg = new RoomCustomerMessage();
        msg.fromUserId = UserInfoConfig.getInstance().id;
        msg.toGroupId = toGroupId;
        msg.content = "";
        RoomCustomExtra extra = new RoomCustomExtra();
        RoomMessageInfo msgInfo = new RoomMessageInfo();
        // Type 1 is shared with image messages; isRedPackageMsg tells this one apart by the
        // non-null redPackage.
        msgInfo.messageType = 1;//红包消息
        msgInfo.content = "";
        extra.user = fromUser;
        extra.msgInfo = msgInfo;
        extra.redPackage = redPackageInfo;
        msg.extra = extra;
        return msg;
    }

    /**
     * 图片消息
     *
     * @param content 为空表示普通图片消息，不为空表示表情消息
     */
    public static RoomCustomerMessage obtainTimImageMsg(String imgUrl, String content, SimpleRoomData roomData) {
        // Unlike the other factories it sets no fromUserId, toGroupId or content, so those stay
        // null and encode skips the content rewrite.
        RoomCustomerMessage msg = new RoomCustomerMessage();
        RoomCustomExtra extra = new RoomCustomExtra();

        // The sender profile is a snapshot of the user config and room manager taken at call time;
        // later profile changes do not reach this message.
        SimpleUserInfo userInfo = new SimpleUserInfo();
        userInfo.age = UserInfoConfig.getInstance().getAge();
        userInfo.headPic = UserInfoConfig.getInstance().headPic;
        userInfo.nickname = UserInfoConfig.getInstance().nickname;
        userInfo.sex = UserInfoConfig.getInstance().sex;
        userInfo.uid = UserInfoConfig.getInstance().id;
        userInfo.identity = RoomMsgManager.Companion.getInstance().getIdentity();
        // A null roomData gives an empty family name rather than null.
        userInfo.familyName = roomData == null ? "" : roomData.familyName;
        userInfo.vipLevel = RoomMsgManager.Companion.getInstance().getVipLevel();
        userInfo.mbId = RoomMsgManager.Companion.getInstance().getMbId();
        userInfo.familyFrame = RoomMsgManager.Companion.getInstance().getFamilyFrame();
        userInfo.familyMedal = RoomMsgManager.Companion.getInstance().getFamilyMedal();

        RoomMessageInfo info = new RoomMessageInfo();
        info.messageType = 1;
        info.imageUri = imgUrl;
        info.content = content;
        // An empty or null content marks a plain picture (ImgMsg) and any other text marks an
        // emoji (EmoMsg); isImageMsg accepts both.
        info.contentType = TextUtils.isEmpty(content) ? "ImgMsg" : "EmoMsg";
        extra.user = userInfo;
        extra.msgInfo = info;
        msg.extra = extra;
        return msg;
    }

    /**
     * 房间游戏动画消息
     */
    public static RoomCustomerMessage obtainRoomGameGifMsg(String toGroupId, RoomMessageInfo info, RoomAnimation animation, SimpleRoomData roomData) {
        // The caller's info is used as given, so its messageType and contentType decide which type
        // checks pass; the sender profile is built the same way as for image messages.
        RoomCustomerMessage msg = new RoomCustomerMessage();
        msg.fromUserId = UserInfoConfig.getInstance().id;
        msg.toGroupId = toGroupId;
        msg.content = "";
        RoomCustomExtra extra = new RoomCustomExtra();
        SimpleUserInfo userInfo = new SimpleUserInfo();
        userInfo.age = UserInfoConfig.getInstance().getAge();
        userInfo.headPic = UserInfoConfig.getInstance().headPic;
        userInfo.nickname = UserInfoConfig.getInstance().nickname;
        userInfo.sex = UserInfoConfig.getInstance().sex;
        userInfo.uid = UserInfoConfig.getInstance().id;
        userInfo.identity = RoomMsgManager.Companion.getInstance().getIdentity();
        userInfo.familyName = roomData == null ? "" : roomData.familyName;
        userInfo.vipLevel = RoomMsgManager.Companion.getInstance().getVipLevel();
        userInfo.mbId = RoomMsgManager.Companion.getInstance().getMbId();
        userInfo.familyFrame = RoomMsgManager.Companion.getInstance().getFamilyFrame();
        userInfo.familyMedal = RoomMsgManager.Companion.getInstance().getFamilyMedal();

        extra.user = userInfo;
        extra.msgInfo = info;
        extra.animation = animation;
        msg.extra = extra;
        return msg;
    }

    @Override
    public byte[] encode() {
        // content is rewritten in place before serializing, so calling encode twice converts
        // already converted text again; a null content is left as is.
        if (content != null) {
            content = getEmotion(content);
        }
        String jsonStr = JsonUtils.getInstance().toJson(this);
        try {
            // A null result is only possible if UTF-8 were unsupported, which the Java platform
            // rules out.
            return jsonStr.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Replaces each "[/uXXXX]" tag with the character of that hex code point, e.g. "[/u1F600]"
     * becomes one emoji made of two UTF-16 chars; a tag that names no character is kept as written.
     */
    protected String getEmotion(String message) {
        // The tag needs one or more hex digits, so "[/u]" is left untouched, and A-F match in
        // either case.
        String regex = "\\[/u([0-9A-Fa-f]+)]";//取出表情标识
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(message);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // A hex run above Integer.MAX_VALUE (NumberFormatException) or a value outside the
            // Unicode range (IllegalArgumentException from toChars) leaves the tag as written.
            String replacement;
            try {
                // Radix 16: "1f60a" parses to 128522, which toChars turns into a surrogate pair.
                int code = Integer.parseInt(m.group(1), 16);
                replacement = String.valueOf(Character.toChars(code));
            } catch (IllegalArgumentException e) {
                replacement = m.group();
            }
            // quoteReplacement keeps a produced "$" or "\" literal; "[/u24]" yields "$", which
            // appendReplacement would otherwise read as a group reference and fail on.
            m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        // appendTail copies the text after the last tag, so "hi[/u41]!" ends as "hiA!" rather than
        // losing the "!".
        m.appendTail(sb);
        return sb.toString();
    }

    public RoomCustomExtra getExtra() {
        return extra;
    }

    public String getContent() {
        return content;
    }

    /**
     * Builds the conversation-list preview: an optional red mention prefix, then text chosen by
     * whether uid is the current user, checking gift, then image, then red package, else plain
     * text. Image and red package messages can both carry type 1, so a red package with an image
     * contentType previews as "[图片]". Example: another user with nickname "Amy" sending gift
     * "Rose" gives "Amy：送出[Rose]".
     */
    public  CharSequence getConversationShow(String latestMsgId,String uid) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if(!TextUtils.isEmpty(latestMsgId)
                && RoomMsgManager.Companion.getInstance().isHaveNoReadAtMsg(latestMsgId)){
            SpannableString spannableString = new SpannableString("[有人@我]");
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FA5644"));
            // INCLUSIVE_EXCLUSIVE ends the colour at the prefix, so text appended after it keeps
            // the default colour.
            spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(spannableString);
        }
        // A uid equal to the logged-in id means the current user's own message, whose preview has
        // no sender-name prefix except for red packages.
        if (TextUtils.equals(UserInfoConfig.getInstance().id, uid)) {
            Logger.debug("TAG", "getConversationShow: ------己方发出------");
            if (isGiftMsg()) {
                spannableStringBuilder.append("送出[" + getGiftName() + "]");
            } else if (isImageMsg()) {
                spannableStringBuilder.append("[图片]");
            } else if (isRedPackageMsg()) {
                // Own red packages show the nickname from the user config, not extra.user; the
                // isRedPackageMsg check guarantees redPackage is non-null here.
                spannableStringBuilder.append(UserInfoConfig.getInstance().nickname + "派发了[" + extra.redPackage.coin + "金币红包]");
            } else {
                spannableStringBuilder.append(extra.msgInfo == null ? "" : extra.msgInfo.getDisplayContent());
            }
        } else {
            Logger.debug("TAG", "getConversationShow: ------对方发出------");
            String nickname = getNickname();
            if (isGiftMsg()) {
                spannableStringBuilder.append(nickname + "：送出[" + getGiftName() + "]");
            } else if (isImageMsg()) {
                spannableStringBuilder.append(nickname + "：[图片]");
            } else if (isRedPackageMsg()) {
                spannableStringBuilder.append(nickname + "派发了[" + extra.redPackage.coin + "金币红包]");
            } else {
                spannableStringBuilder.append(nickname + "：").append(extra.msgInfo == null ? "" : extra.msgInfo.getDisplayContent());
            }
        }

        return spannableStringBuilder;
    }

    /**
     * Returns an empty string at any missing level, so the other-side preview then starts with
     * "：".
     */
    private String getNickname() {
        if (extra != null && extra.user != null && extra.user.nickname != null) {
            return extra.user.nickname;
        }
        return "";
    }

    /**
     * Checks contentType only, unlike isImgMsg, which needs messageType 1 and a non-empty
     * imageUri; the preview uses this one.
     */
    private boolean isImageMsg() {
        return (extra != null
                && extra.msgInfo != null
                && ("ImgMsg".equals(extra.msgInfo.contentType)
                   || "EmoMsg".equals(extra.msgInfo.contentType)));
    }

    /**
     * An @ message is a text message with at least one jump entry.
     */
    public boolean isAtMsg() {
        return (extra != null
                && extra.msgInfo != null
                && "TxtMsg".equals(extra.msgInfo.contentType)
                && extra.msgInfo.jumps != null
                && extra.msgInfo.jumps.size() > 0);
    }

    public String getGiftName() {
        if (extra != null && extra.gift != null) {
            return extra.gift.name;
        }
        return "";
    }

    public boolean isGiftMsg() {
        return (extra != null
                && extra.msgInfo != null
                && extra.msgInfo.messageType == 3
                && extra.gift != null);
    }

    public boolean isImgMsg() {
        return (extra != null
                && extra.msgInfo != null
                && extra.msgInfo.messageType == 1
                && extra.msgInfo.imageUri != null
                && !extra.msgInfo.imageUri.isEmpty());
    }

    /**
     * Requires messageType 1 plus a red package; type 1 without one falls through to other checks.
     */
    public boolean isRedPackageMsg() {
        return (extra != null
                && extra.msgInfo != null
                && extra.msgInfo.messageType == 1
                && extra.redPackage != null);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order extra, content, fromUserId, toGroupId must match the Parcel constructor
        // exactly; adding a field means changing both.
        parcel.writeParcelable(extra, i);
        parcel.writeString(content);
        parcel.writeString(this.fromUserId);
        parcel.writeString(this.toGroupId);
    }

    public static final Creator<RoomCustomerMessage> CREATOR = new Creator<RoomCustomerMessage>() {
        @Override
        public RoomCustomerMessage createFromParcel(Parcel parcel) {
            return new RoomCustomerMessage(parcel);
        }

        @Override
        public RoomCustomerMessage[] newArray(int i) {
            return new RoomCustomerMessage[i];
        }
    };

    protected RoomCustomerMessage(Parcel in) {
        // extra is read with its own class loader so the nested Parcelable's class can be found.
        extra = in.readParcelable(RoomCustomExtra.class.getClassLoader());
        content = in.readString();
        fromUserId = in.readString();
        toGroupId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "RoomCustomerMessage{" +
                "extra=" + extra +
                ", content='" + content + '\'' +
                ", fromUserId='" + fromUserId + '\'' +
                ", toGroupId='" + toGroupId + '\'' +
                '}';
    }
}
