package com.lormedex.calridex.common.push;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;

/**
 * 推送消息: the JSON extra of a push, plus the title, content and ids that the push SDK hands over
 * beside it.
 */
public class PushMessage {
    /**
     * One of the {@link PushType} values.
     */
    @SerializedName("type")
    public int type;
    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("headPic")
    public String headPic;
    @SerializedName("fromUid")
    public String fromUid;
    @SerializedName("toUid")
    public String toUid;
    /**
     * Live room id.
     */
    @SerializedName("rid")
    public String rid;
    /**
     * Chat room id.
     */
    @SerializedName("roomId")
    public String roomId;
    /**
     * Family id.
     */
    @SerializedName("fid")
    public String fid;
    /**
     * Log id of a call.
     */
    @SerializedName("logId")
    public int logId;
    /**
     * Id of the message in the app's store; also the id of its notification.
     */
    @SerializedName("dbMsgId")
    public String dbMsgId;
    /**
     * Id of the message at the push SDK, used to report that it was opened.
     */
    public transient String msgId;
    public transient String notificationId;
    /**
     * The extras the push arrived with; a notification hands them on to SystemPushJumpActivity.
     */
    public transient Bundle bundle;

    @Override
    public String toString() {
        return "PushMessage{type=" + type + ", title='" + title + "', content='" + content
                + "', fromUid='" + fromUid + "', rid='" + rid + "', roomId='" + roomId
                + "', fid='" + fid + "', logId=" + logId + ", dbMsgId='" + dbMsgId
                + "', msgId='" + msgId + "'}";
    }
}
