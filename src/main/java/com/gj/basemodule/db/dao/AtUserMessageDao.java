package com.gj.basemodule.db.dao;

import androidx.room.Dao;

import com.gj.basemodule.db.model.AtUserMessage;

import java.util.List;

/**
 * The room messages that mention ("@") the user, per room (target id) and user.
 */
@Dao
public interface AtUserMessageDao {
    void insert(AtUserMessage message);

    List<AtUserMessage> queryAtMessages(String targetId, String userId);

    void deleteAtMessages(String targetId, String userId);
}
