package com.gj.basemodule.db;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.gj.basemodule.db.dao.AtUserMessageDao;
import com.gj.basemodule.db.dao.ConversationReportDao;
import com.gj.basemodule.db.dao.GiftEffectDao;
import com.gj.basemodule.db.dao.IMUserInfoDao;
import com.gj.basemodule.db.dao.IMVoiceMsgCompanionDao;
import com.gj.basemodule.db.model.AtUserMessage;
import com.gj.basemodule.db.model.ConversationReportInfo;
import com.gj.basemodule.db.model.GiftEffectBean;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.db.model.IMVoiceMsgCompanion;

import tv.zenlemex.core.util.UiUtils;

/**
 * The app's local database (schema 14, implemented by AppDatabase_Impl): IM user infos, report
 * marks, "@" messages, voice message companions and gift effects. One instance per process;
 * queries may run on the main thread. An older schema is dropped and rebuilt.
 */
@Database(entities = {IMUserInfo.class, ConversationReportInfo.class, AtUserMessage.class,
        IMVoiceMsgCompanion.class, GiftEffectBean.class}, exportSchema = false, version = 14)
public abstract class AppDatabase extends RoomDatabase {
    private static final String DATABASE_NAME = "app_db";

    private static volatile AppDatabase instance;

    public static AppDatabase getInstance() {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(UiUtils.getContext(), AppDatabase.class, DATABASE_NAME)
                            .allowMainThreadQueries()
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return instance;
    }

    public static AppDatabase getAppDataBase() {
        return getInstance();
    }

    /**
     * Closes the database; the next getInstance opens it again (for example for another account).
     */
    public void closeDatabase() {
        synchronized (AppDatabase.class) {
            if (isOpen()) {
                close();
            }
            if (instance == this) {
                instance = null;
            }
        }
    }

    public abstract IMUserInfoDao getImUserInfoDao();

    public abstract ConversationReportDao getConversationReportDao();

    public abstract AtUserMessageDao getAtUserMessageDao();

    public abstract GiftEffectDao getGiftEffectDao();

    public abstract IMVoiceMsgCompanionDao getVoiceMsgDao();
}
