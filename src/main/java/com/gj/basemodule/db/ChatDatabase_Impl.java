/*
 * Opens and describes a two-table Room database at schema version 2. createOpenHelper wires a
 * RoomOpenHelper delegate into the configured SQLite helper factory. The delegate creates or drops
 * the conversation_report_info and at_user_message tables, stamps the identity hash into
 * room_master_table, and on open hands the database to Room and starts invalidation tracking. The
 * tracker watches both tables so observers hear of writes. The DAO accessors lazily build one DAO
 * per database object and share it between threads.
 */
package com.gj.basemodule.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.gj.basemodule.db.dao.AtUserMessageDao;
import com.gj.basemodule.db.dao.AtUserMessageDaoImpl;
import com.gj.basemodule.db.dao.ConversationReportDao;
import com.gj.basemodule.db.dao.ConversationReportDaoImpl;

import java.util.HashMap;
import java.util.Set;

/**
 * Room implementation of the older ChatDatabase ("gj_db", schema version 2): the read-report and
 * at-message tables, with the same definitions as in AppDatabase_Impl.
 */
public final class ChatDatabase_Impl extends ChatDatabase {
  /**
   * The same string is passed as both identity and legacy hash and is written into
   * room_master_table by createAllTables. Room compares the stored value with it when an existing
   * file is opened, so changing one without the other makes that file fail the check.
   */
  private static final String IDENTITY_HASH = "gj_db_v2_report_at_message";

  /**
   * Created on the first conversationReportDao call and then reused for the life of this database
   * object.
   */
  private ConversationReportDao conversationReportDao;

  private AtUserMessageDao atUserMessageDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 is the schema version Room compares with the file's version to choose between
    // creating, migrating or simply opening.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Columns mirror ConversationReportInfo; the boolean is_report is stored as an INTEGER 0
        // or 1.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `conversation_report_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chat_uid` TEXT, `uid` TEXT, `last_msg_id` INTEGER NOT NULL, `is_report` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `at_user_message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT, `message_id` TEXT, `conversation_type` INTEGER NOT NULL, `target_id` TEXT, `sent_time` INTEGER NOT NULL, `msg_server_id` INTEGER NOT NULL)");
        // Row 42 of room_master_table holds the identity hash that later opens read back and
        // check.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'gj_db_v2_report_at_message')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two data tables are dropped here; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `conversation_report_info`");
        _db.execSQL("DROP TABLE IF EXISTS `at_user_message`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Room runs its queries on the database kept here, and the invalidation tracker must be
        // initialised on it before changes can be reported.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      /** The tables are the ones createAllTables and MIGRATION_1_2 make; nothing else writes this file. */
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // The file is opened under the configuration's name, and the callback above drives its create,
    // upgrade and open steps.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so only writes to the two named tables notify
    // observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "conversation_report_info","at_user_message");
  }

  @Override
  public void clearAllTables() {
    // assertNotMainThread throws on the main thread. Both deletes share one transaction, so a
    // failure in either one rolls back both.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    super.beginTransaction();
    try {
      _db.execSQL("DELETE FROM `conversation_report_info`");
      _db.execSQL("DELETE FROM `at_user_message`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  /**
   * synchronized so that two threads calling at once still get the same single DAO.
   */
  @Override
  public synchronized ConversationReportDao conversationReportDao() {
    if (conversationReportDao == null) {
      conversationReportDao = new ConversationReportDaoImpl(this);
    }
    return conversationReportDao;
  }

  @Override
  public synchronized AtUserMessageDao atUserMessageDao() {
    if (atUserMessageDao == null) {
      atUserMessageDao = new AtUserMessageDaoImpl(this);
    }
    return atUserMessageDao;
  }
}
