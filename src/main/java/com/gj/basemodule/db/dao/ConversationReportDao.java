package com.gj.basemodule.db.dao;

import androidx.room.Dao;

import com.gj.basemodule.db.model.ConversationReportInfo;

import java.util.List;

/**
 * The report marks of the chats: which messages of a chat are still to be reported.
 */
@Dao
public interface ConversationReportDao {
    void insertUnReported(List<ConversationReportInfo> messages);

    void deleteReported(List<ConversationReportInfo> messages);

    void deleteAllReported();

    int countUnReported(String chatUid);

    List<ConversationReportInfo> getUnReportedPage(String chatUid, int limit, int offset);
}
