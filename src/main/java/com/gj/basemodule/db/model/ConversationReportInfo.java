/*
 * Maps one row of conversation_report_info through getters and setters. Room fills it from, and
 * writes it to, the columns named below, and fields without a name keep their own as column names.
 */
package com.gj.basemodule.db.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * How far the chat with chatUid was reported to the server: the last message id, and whether it
 * was reported.
 */
@Entity(tableName = "conversation_report_info")
public class ConversationReportInfo {
    /**
     * An id of 0 means the row is not stored yet; Room assigns the next AUTOINCREMENT value on
     * insert.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    @ColumnInfo(name = "chat_uid")
    private String chatUid;
    private String uid;
    @ColumnInfo(name = "last_msg_id")
    private long lastMsgId;
    /**
     * Stored as INTEGER: true is 1, false is 0.
     */
    @ColumnInfo(name = "is_report")
    private boolean report;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getChatUid() {
        return chatUid;
    }

    public void setChatUid(String chatUid) {
        this.chatUid = chatUid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getLastMsgId() {
        return lastMsgId;
    }

    public void setLastMsgId(long lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public boolean isReport() {
        return report;
    }

    public void setReport(boolean report) {
        this.report = report;
    }
}
