/*
 * Declares a Room database with two tables, stored in the file gj_db and reached through a lazily
 * created singleton. The singleton allows queries on the main thread and upgrades version 1 files
 * with one migration.
 */
package com.gj.basemodule.db;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.gj.basemodule.db.dao.ConversationReportDao;
import com.gj.basemodule.db.dao.AtUserMessageDao;
import com.gj.basemodule.db.model.ConversationReportInfo;
import com.gj.basemodule.db.model.AtUserMessage;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.UiUtils;

@Deprecated
@Database(entities = {ConversationReportInfo.class, AtUserMessage.class}, exportSchema = false, version = 2)
public abstract class ChatDatabase extends RoomDatabase {
    private static final String TAG = "ChatDatabase";
    private static final String DATABASE_NAME = "gj_db";

    private static volatile ChatDatabase instance;

    public static ChatDatabase getInstance() {
        // Double-checked locking on the volatile field keeps the instance single even when several
        // threads make the first call at once.
        if (instance == null) {
            synchronized (ChatDatabase.class) {
                if (instance == null) {
                    Logger.info(TAG, "chat 数据库的名称：" + DATABASE_NAME, true);
                    instance = Room.databaseBuilder(UiUtils.getContext(), ChatDatabase.class, DATABASE_NAME)
                            .allowMainThreadQueries()
                            .addMigrations(MIGRATION_1_2)
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract ConversationReportDao conversationReportDao();

    public abstract AtUserMessageDao atUserMessageDao();

    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Upgrades version 1 files by creating at_user_message; IF NOT EXISTS keeps the step
            // harmless when the table is already present.
            database.execSQL("CREATE TABLE IF NOT EXISTS `at_user_message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT, `message_id` TEXT, `conversation_type` INTEGER NOT NULL, `target_id` TEXT, `sent_time` INTEGER NOT NULL, `msg_server_id` INTEGER NOT NULL)");
        }
    };
}
