/*
 * Wraps one chat item as an int type code plus untyped content. Equality is defined by content
 * only for type 123.
 */
package com.zenlemex.chatapp.live.model;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.Objects;

/**
 * 直播聊天数据
 *
 */
public class LiveChatMsgBean implements Serializable {
    /**
     * 消息类型
     */
    public int msgType;
    public Object msgContent;

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        LiveChatMsgBean that = (LiveChatMsgBean) obj;

        if (msgType != that.msgType) return false;
        // For msgType 123 the content is cast to OnSendGifBean, so it must hold one and fromUid
        // and pId must be non-null, or equals throws. Example: two gif items with the same sender
        // and pId but num 3 and num 5 stay distinct.
        if (msgType == 123) {
            // gif消息
            // 用uid，gifId，num来判断是否同一条
            OnSendGifBean gifThis = (OnSendGifBean) this.msgContent;
            OnSendGifBean gifThat = (OnSendGifBean) that.msgContent;
            return gifThis.fromUid.equals(gifThat.fromUid)
                    && gifThis.pId.equals(gifThat.pId)
                    && gifThis.num == gifThat.num;
        } else {
            // Other message types only equal the same instance.
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same three gif fields that equals compares, so equal gif items share a hash.
        // Other types fall back to the identity hash, matching equals.
        if (msgType == 123) {
            OnSendGifBean gif = (OnSendGifBean) msgContent;
            return Objects.hash(msgType, gif.fromUid, gif.pId, gif.num);
        }
        return super.hashCode();
    }

    @Override
    public String toString() {
        return "LiveChatMsgBean{" +
                "msgType=" + msgType +
                ", msgContent=" + msgContent +
                '}';
    }
}
