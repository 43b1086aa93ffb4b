/*
 * Room entity for the at_user_message table that records a message in which the user was
 * @-mentioned. It holds the message and conversation it belongs to, the target id and the send
 * time, with plain getters and setters for each field.
 */
package com.gj.basemodule.db.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 用户被@的消息，用户显示 [@我]
 */
@SuppressWarnings("WeakerAccess")
@Entity(tableName = "at_user_message")
public class AtUserMessage {

    /**
     * 聊天双方的id中的用户id
     */
    @ColumnInfo(name = "user_id")
    private String userId;
    /**
     * 被@的消息id
     */
    @ColumnInfo(name = "message_id")
    private String messageId;
    /**
     * 被@的消息会话类型
     */
    @ColumnInfo(name = "conversation_type")
    private int conversationType;
    /**
     * 与@消息相关的目标id
     */
    @ColumnInfo(name = "target_id")
    private String targetId;
    /**
     * 发送消息的时间
     */
    @ColumnInfo(name = "sent_time")
    private int sentTime;

    /**
     * With autoGenerate, an id of 0 counts as unset on insert, and the database assigns the next
     * key. Only a row read back from the table carries its real id.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    /**
     * 被@消息的消息id
     */
    @ColumnInfo(name = "msg_server_id")
    private int msgServerId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getConversationType() {
        return conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getSentTime() {
        return sentTime;
    }

    public void setSentTime(int sentTime) {
        this.sentTime = sentTime;
    }

    public int getId() {
        return id;
    }

    /**
     * Setting a nonzero id before insert makes Room use that value as the key instead of
     * generating one.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getMsgServerId() {
        return msgServerId;
    }

    public void setMsgServerId(int msgServerId) {
        this.msgServerId = msgServerId;
    }
}
