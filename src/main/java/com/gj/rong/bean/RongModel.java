package com.gj.rong.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.utils.TimeUtil;
import com.gj.rong.conversations.ConversationsKt;
import com.gj.rong.rongTim.MessageContent;
import com.tencent.imsdk.v2.V2TIMConversation;

import org.jetbrains.annotations.NotNull;

/**
 * RongIM实体对象
 */
public class RongModel implements Parcelable {

    /**
     * TIM会话
     */
    public static final int TYPE_TIM = 2;

    /**
     * RCDraft, isRCTop and RCSentTime are used as fallbacks only when timConversation is null.
     */
    public String RCDraft = "";
    public boolean isRCTop = false;

    public long RCSentTime = 0;//伪lastMessage

    @NotNull
    public String revokeMsgId = "";

    public int userStatus = 0;
    public int onlineStatus = 0; // 用户在线状态


    @Nullable
    public IMUserInfo userInfo;

    public int type;

    @Nullable
    public V2TIMConversation timConversation; //TimConversation

    /**
     * Only userInfo and type go through the parcel; timConversation and the other fields come back
     * as null or defaults, so equals and hashCode will throw on a restored object.
     */
    protected RongModel(Parcel in) {
        userInfo = in.readParcelable(IMUserInfo.class.getClassLoader());
        type = in.readInt();
    }

    public RongModel(@NotNull V2TIMConversation timConversation, @Nullable IMUserInfo userInfo) {
        this.timConversation = timConversation;
        this.userInfo = userInfo;

        this.type = TYPE_TIM;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(userInfo, flags);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        RongModel that = (RongModel) o;
        if (type != that.type)
            return false;
        //equals by conversationId
        if (type == TYPE_TIM) {
            // Two TIM models are equal when their conversation IDs match, whatever their user
            // info.
            return timConversation.getConversationID().equals(that.timConversation.getConversationID());
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Assumes timConversation is non-null; it must hash by the same conversation ID that
        // equals compares.
        return timConversation.getConversationID().hashCode();
    }

    public String getTargetId() {
        return timConversation.getType() == V2TIMConversation.V2TIM_C2C ? timConversation.getUserID() : timConversation.getGroupID();
    }

    /**
     * 是否置顶
     */
    public boolean isPinnedOrTop() {
        return (timConversation != null && timConversation.isPinned()) || isRCTop;
    }


    public String getDraftText() {
        return timConversation != null ? timConversation.getDraftText() : RCDraft;
    }

    @Nullable
    public MessageContent getLastMessageContent() {
        return timConversation != null && timConversation.getLastMessage() != null ? ConversationsKt.convert2MessageContent(timConversation.getLastMessage()) : null; //TIM Message -> IM Content
    }

    /**
     * TimeStamp second -> mills
     */
    public long getLastMessageTime() {
        // TIM timestamps are in seconds and are converted to milliseconds, e.g. 1700000000 becomes
        // 1700000000000.
        return timConversation != null && timConversation.getLastMessage() != null ? timConversation.getLastMessage().getTimestamp() * 1000 : RCSentTime;
    }

    /**
     * 是否需要对话主播关注(用于分组)
     */
    public boolean needsAttention() {
        if (!isPinnedOrTop() && isSupportedConversation()) {
            // userStatus 3 always needs attention; otherwise the last message must be at least two
            // days old, sessStatus 0 and sent by the other side. userInfo must be non-null here.
            return userStatus == 3 || (getLastMessageTime() <= TimeUtil.getTimeBeforeDays(2)
                    && userInfo.sessStatus == 0
                    && isLastSenderTarget());
        }
        return false;
    }


    /**
     * 判断最后一条消息是否由对方发送，没有最后一条消息时为true
     */
    public boolean isLastSenderTarget() {
        String targetUserId = getTargetId();
        // With no last message this returns true, so an empty conversation counts as sent by the
        // target.
        return timConversation == null || timConversation.getLastMessage() == null || targetUserId.equals(timConversation.getLastMessage().getSender());
    }


    /**
     * 获取未读消息数量
     */
    public int getUnreadCount() {
        return timConversation != null ? timConversation.getUnreadCount() : 0;
    }

    /**
     * 是否是我们指定显示的会话
     */
    public boolean isSupportedConversation() {
        return timConversation != null && ConversationsKt.isPrivate(timConversation);
    }

    /**
     * 是否是群聊
     */
    public boolean isGroupChat() {
        return timConversation != null && !TextUtils.isEmpty(timConversation.getGroupID());
    }

    /**
     * 是否是客服
     */
    public boolean isSystemConversation() {
        return timConversation != null && ConversationsKt.isCustomerService(timConversation);
    }

    /**
     * 是否是小秘书
     */
    public boolean isAssistantConversation() {
        return timConversation != null && ConversationsKt.isAssistant(timConversation);
    }

    public static final Creator<RongModel> CREATOR = new Creator<RongModel>() {
        @Override
        public RongModel createFromParcel(Parcel in) {
            return new RongModel(in);
        }

        @Override
        public RongModel[] newArray(int size) {
            return new RongModel[size];
        }
    };
}
