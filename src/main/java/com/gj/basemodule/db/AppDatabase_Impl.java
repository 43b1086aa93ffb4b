/*
 * Implements the Room database behind AppDatabase: it creates, checks, clears and tracks five
 * tables and hands out one DAO per table. createOpenHelper wraps a RoomOpenHelper delegate whose
 * callbacks run as the file is opened: createAllTables on a new file, dropAllTables before a
 * destructive rebuild, onValidateSchema to compare live tables with the expected layout, and
 * onOpen last. The five table names appear in several places that must stay in step: the CREATE
 * and DROP statements, the schema check, the invalidation tracker list and clearAllTables. DAOs
 * are built lazily and cached in volatile fields shared by every thread that uses this instance.
 */
package com.gj.basemodule.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.gj.basemodule.db.dao.AtUserMessageDaoImpl;
import com.gj.basemodule.db.dao.AtUserMessageDao;
import com.gj.basemodule.db.dao.ConversationReportDao;
import com.gj.basemodule.db.dao.ConversationReportDaoImpl;
import com.gj.basemodule.db.dao.GiftEffectDao;
import com.gj.basemodule.db.dao.GiftEffectDaoImpl;
import com.gj.basemodule.db.dao.IMUserInfoDao;
import com.gj.basemodule.db.dao.IMUserInfoDaoImpl;
import com.gj.basemodule.db.dao.IMVoiceMsgCompanionDao;
import com.gj.basemodule.db.dao.IMVoiceMsgCompanionDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete database class; the abstract DAO getters of AppDatabase are implemented at the bottom,
 * each backed by one cached field.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Each DAO field starts null and is set once by its getter; volatile lets the unlocked first
   * read in the getter see a fully built DAO published by another thread.
   */
  private volatile IMUserInfoDao imUserInfoDao;

  private volatile ConversationReportDao conversationReportDao;

  private volatile AtUserMessageDao atUserMessageDao;

  private volatile GiftEffectDao giftEffectDao;

  private volatile IMVoiceMsgCompanionDao imVoiceMsgDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 14 goes to the delegate, and RoomOpenHelper compares it with the file's
    // stored version to choose between creating, migrating or just opening. The two hash strings
    // passed after the delegate are checked against room_master_table, so the first must equal the
    // value written in createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(14) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every NOT NULL column and DEFAULT clause here has a matching notNull flag and default
        // string in onValidateSchema; for example intimacy is DEFAULT -1 here and "-1" there, and
        // changing only one side makes the schema check report a mismatch.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `im_user_info` (`uid` TEXT, `nickname` TEXT, `remark` TEXT, `attention` INTEGER NOT NULL, `level` TEXT, `headPic` TEXT, `sex` TEXT, `locationCity` TEXT, `verified` INTEGER NOT NULL, `moderatorLevel` TEXT, `type` INTEGER NOT NULL, `messageCardAvailable` INTEGER NOT NULL, `isAttentionTogether` INTEGER NOT NULL, `systemId` INTEGER NOT NULL, `age` INTEGER NOT NULL, `isShowIntimacy` INTEGER NOT NULL, `isSend` INTEGER NOT NULL, `intimacy` INTEGER NOT NULL DEFAULT -1, `lastMsgTimeMills` INTEGER NOT NULL DEFAULT 0, `rt` INTEGER NOT NULL, `greetCount` INTEGER NOT NULL, `sessStatus` INTEGER NOT NULL, `info_type` INTEGER NOT NULL DEFAULT 0, `canRead` INTEGER NOT NULL, `canChat` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `revokeMsgIdOther` TEXT, `revokeMsgIdMe` TEXT, `isCloseFriend` INTEGER NOT NULL)");
        // Unique on uid, so each uid has at most one row; uid itself is nullable and SQLite treats
        // NULLs as distinct, so several rows with a NULL uid can coexist.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_im_user_info_uid` ON `im_user_info` (`uid`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `conversation_report_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chat_uid` TEXT, `uid` TEXT, `last_msg_id` INTEGER NOT NULL, `is_report` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `at_user_message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT, `message_id` TEXT, `conversation_type` INTEGER NOT NULL, `target_id` TEXT, `sent_time` INTEGER NOT NULL, `msg_server_id` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `im_voice_msg_cmp` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mid` INTEGER NOT NULL, `uid` TEXT NOT NULL, `path` TEXT NOT NULL DEFAULT '', `url` TEXT NOT NULL, `read` INTEGER NOT NULL DEFAULT 0, `downloadTimeMills` INTEGER NOT NULL DEFAULT -1)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `gift_effect_bean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `target_id` TEXT, `gift_num` TEXT, `gift_effect` TEXT, `gift_combo_num` TEXT, `gift_id` TEXT, `gift_name` TEXT, `gift_price` TEXT, `gift_icon` TEXT, `from_uid` TEXT, `from_nick_name` TEXT, `from_avatar` TEXT, `to_nickname` TEXT, `toAvatar` TEXT, `to_uid` TEXT, `received_time` INTEGER NOT NULL, `showType` INTEGER NOT NULL DEFAULT 1)");
        // room_master_table holds one row, id 42, carrying the schema identity hash.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE overwrites the row with id 42 instead of adding a second one when
        // tables are recreated after a destructive drop.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b6b96a8177618fd4baa521e40082577f')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the five entity tables; room_master_table stays, and its row is rewritten
        // when createAllTables runs again.
        _db.execSQL("DROP TABLE IF EXISTS `im_user_info`");
        _db.execSQL("DROP TABLE IF EXISTS `conversation_report_info`");
        _db.execSQL("DROP TABLE IF EXISTS `at_user_message`");
        _db.execSQL("DROP TABLE IF EXISTS `im_voice_msg_cmp`");
        _db.execSQL("DROP TABLE IF EXISTS `gift_effect_bean`");
        // mCallbacks is null-checked because it may be unset; when present, each callback is told
        // that all stored data was discarded.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables, so callbacks here already find every table in place.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the connection and sets up change tracking on it before any user callback runs,
        // so callbacks see a database that is already tracked.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes full-text-search sync triggers before migrations run; this schema declares no
        // shadow tables, as the empty map in createInvalidationTracker shows.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected layout of each table and compares it with the live table read from
        // the file; the first mismatch returns a failed result with both layouts, and later tables
        // are not checked. Each Column takes name, SQL type, notNull, primary-key position and
        // default text. Map capacities equal the column counts, 29 for this table.
        final HashMap<String, TableInfo.Column> _columnsImUserInfo = new HashMap<String, TableInfo.Column>(29);
        _columnsImUserInfo.put("uid", new TableInfo.Column("uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("remark", new TableInfo.Column("remark", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("attention", new TableInfo.Column("attention", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("level", new TableInfo.Column("level", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("headPic", new TableInfo.Column("headPic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("sex", new TableInfo.Column("sex", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("locationCity", new TableInfo.Column("locationCity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("verified", new TableInfo.Column("verified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("moderatorLevel", new TableInfo.Column("moderatorLevel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("messageCardAvailable", new TableInfo.Column("messageCardAvailable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("isAttentionTogether", new TableInfo.Column("isAttentionTogether", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("systemId", new TableInfo.Column("systemId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("age", new TableInfo.Column("age", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("isShowIntimacy", new TableInfo.Column("isShowIntimacy", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("isSend", new TableInfo.Column("isSend", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Default "-1" mirrors DEFAULT -1 in the CREATE statement so the expected and live layouts
        // agree.
        _columnsImUserInfo.put("intimacy", new TableInfo.Column("intimacy", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("lastMsgTimeMills", new TableInfo.Column("lastMsgTimeMills", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("rt", new TableInfo.Column("rt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("greetCount", new TableInfo.Column("greetCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("sessStatus", new TableInfo.Column("sessStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("info_type", new TableInfo.Column("info_type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("canRead", new TableInfo.Column("canRead", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("canChat", new TableInfo.Column("canChat", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // id is the only primary-key column, position 1, matching INTEGER PRIMARY KEY
        // AUTOINCREMENT; every other column has position 0.
        _columnsImUserInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("revokeMsgIdOther", new TableInfo.Column("revokeMsgIdOther", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("revokeMsgIdMe", new TableInfo.Column("revokeMsgIdMe", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("isCloseFriend", new TableInfo.Column("isCloseFriend", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysImUserInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesImUserInfo = new HashSet<TableInfo.Index>(1);
        // The index check covers name, uniqueness and column list, so renaming the index or
        // dropping UNIQUE in createAllTables alone would fail validation.
        _indicesImUserInfo.add(new TableInfo.Index("index_im_user_info_uid", true, Arrays.asList("uid")));
        final TableInfo _infoImUserInfo = new TableInfo("im_user_info", _columnsImUserInfo, _foreignKeysImUserInfo, _indicesImUserInfo);
        final TableInfo _existingImUserInfo = TableInfo.read(_db, "im_user_info");
        if (! _infoImUserInfo.equals(_existingImUserInfo)) {
          // RoomOpenHelper turns a false result into an exception carrying this text, which names
          // the table, its entity class and both layouts.
          return new RoomOpenHelper.ValidationResult(false, "im_user_info(com.gj.basemodule.db.model.IMUserInfo).\n"
                  + " Expected:\n" + _infoImUserInfo + "\n"
                  + " Found:\n" + _existingImUserInfo);
        }
        // The remaining four tables follow the same pattern; none declares foreign keys or
        // indices, so those sets stay empty and only columns are compared.
        final HashMap<String, TableInfo.Column> _columnsConversationReportInfo = new HashMap<String, TableInfo.Column>(5);
        _columnsConversationReportInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationReportInfo.put("chat_uid", new TableInfo.Column("chat_uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationReportInfo.put("uid", new TableInfo.Column("uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationReportInfo.put("last_msg_id", new TableInfo.Column("last_msg_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationReportInfo.put("is_report", new TableInfo.Column("is_report", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConversationReportInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConversationReportInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoConversationReportInfo = new TableInfo("conversation_report_info", _columnsConversationReportInfo, _foreignKeysConversationReportInfo, _indicesConversationReportInfo);
        final TableInfo _existingConversationReportInfo = TableInfo.read(_db, "conversation_report_info");
        if (! _infoConversationReportInfo.equals(_existingConversationReportInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "conversation_report_info(com.gj.basemodule.db.model.ConversationReportInfo).\n"
                  + " Expected:\n" + _infoConversationReportInfo + "\n"
                  + " Found:\n" + _existingConversationReportInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsAtUserMessage = new HashMap<String, TableInfo.Column>(7);
        _columnsAtUserMessage.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAtUserMessage.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAtUserMessage.put("message_id", new TableInfo.Column("message_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAtUserMessage.put("conversation_type", new TableInfo.Column("conversation_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAtUserMessage.put("target_id", new TableInfo.Column("target_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAtUserMessage.put("sent_time", new TableInfo.Column("sent_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAtUserMessage.put("msg_server_id", new TableInfo.Column("msg_server_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAtUserMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAtUserMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAtUserMessage = new TableInfo("at_user_message", _columnsAtUserMessage, _foreignKeysAtUserMessage, _indicesAtUserMessage);
        final TableInfo _existingAtUserMessage = TableInfo.read(_db, "at_user_message");
        if (! _infoAtUserMessage.equals(_existingAtUserMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "at_user_message(com.gj.basemodule.db.model.AtUserMessage).\n"
                  + " Expected:\n" + _infoAtUserMessage + "\n"
                  + " Found:\n" + _existingAtUserMessage);
        }
        final HashMap<String, TableInfo.Column> _columnsImVoiceMsgCmp = new HashMap<String, TableInfo.Column>(7);
        _columnsImVoiceMsgCmp.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImVoiceMsgCmp.put("mid", new TableInfo.Column("mid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImVoiceMsgCmp.put("uid", new TableInfo.Column("uid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImVoiceMsgCmp.put("path", new TableInfo.Column("path", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsImVoiceMsgCmp.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImVoiceMsgCmp.put("read", new TableInfo.Column("read", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        // Default "-1" mirrors DEFAULT -1 for downloadTimeMills in the CREATE statement.
        _columnsImVoiceMsgCmp.put("downloadTimeMills", new TableInfo.Column("downloadTimeMills", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysImVoiceMsgCmp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesImVoiceMsgCmp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoImVoiceMsgCmp = new TableInfo("im_voice_msg_cmp", _columnsImVoiceMsgCmp, _foreignKeysImVoiceMsgCmp, _indicesImVoiceMsgCmp);
        final TableInfo _existingImVoiceMsgCmp = TableInfo.read(_db, "im_voice_msg_cmp");
        if (! _infoImVoiceMsgCmp.equals(_existingImVoiceMsgCmp)) {
          return new RoomOpenHelper.ValidationResult(false, "im_voice_msg_cmp(com.gj.basemodule.db.model.IMVoiceMsgCompanion).\n"
                  + " Expected:\n" + _infoImVoiceMsgCmp + "\n"
                  + " Found:\n" + _existingImVoiceMsgCmp);
        }
        final HashMap<String, TableInfo.Column> _columnsGiftEffectBean = new HashMap<String, TableInfo.Column>(17);
        _columnsGiftEffectBean.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGiftEffectBean.put("target_id", new TableInfo.Column("target_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGiftEffectBean.put("gift_num", new TableInfo.Column("gift_num", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGiftEffectBean.put("gift_effect", new TableInfo.Column("gift_effect", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGiftEffectBean.put("gift_combo_num", new TableInfo.Column("gift_combo_num", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGiftEffectBean.put("gift_id", new TableInfo.Column("gift_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGiftEffectBean.put("gift_name", new TableInfo.Column("gift_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGiftEffectBean.put("gift_price", new TableInfo.Column("gift_price", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGiftEffectBean.put("gift_icon", new TableInfo.Column("gift_icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGiftEffectBean.put("from_uid", new TableInfo.Column("from_uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGiftEffectBean.put("from_nick_name", new TableInfo.Column("from_nick_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGiftEffectBean.put("from_avatar", new TableInfo.Column("from_avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGiftEffectBean.put("to_nickname", new TableInfo.Column("to_nickname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGiftEffectBean.put("toAvatar", new TableInfo.Column("toAvatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGiftEffectBean.put("to_uid", new TableInfo.Column("to_uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGiftEffectBean.put("received_time", new TableInfo.Column("received_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // showType defaults to 1, matching DEFAULT 1 in the CREATE statement.
        _columnsGiftEffectBean.put("showType", new TableInfo.Column("showType", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGiftEffectBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGiftEffectBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGiftEffectBean = new TableInfo("gift_effect_bean", _columnsGiftEffectBean, _foreignKeysGiftEffectBean, _indicesGiftEffectBean);
        final TableInfo _existingGiftEffectBean = TableInfo.read(_db, "gift_effect_bean");
        if (! _infoGiftEffectBean.equals(_existingGiftEffectBean)) {
          return new RoomOpenHelper.ValidationResult(false, "gift_effect_bean(com.gj.basemodule.db.model.GiftEffectBean).\n"
                  + " Expected:\n" + _infoGiftEffectBean + "\n"
                  + " Found:\n" + _existingGiftEffectBean);
        }
        // Reached only when all five tables matched their expected layout.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b6b96a8177618fd4baa521e40082577f", "a94b1db92ad699a7cc45846f9c27705d");
    // The file name comes from the Room configuration, and the factory chosen there builds the
    // real helper; _openCallback routes its lifecycle events to the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views exist, so both maps are empty; the five names listed are the
    // tables whose writes notify observers, and a table left off this list would never trigger
    // invalidation.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "im_user_info","conversation_report_info","at_user_message","im_voice_msg_cmp","gift_effect_bean");
  }

  @Override
  public void clearAllTables() {
    // Deleting every row and vacuuming can be slow, so this assertion rejects calls made on the
    // main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes share one transaction, so either every table is emptied or, on an exception,
      // none are; order does not matter because no table has foreign keys. DELETE keeps
      // AUTOINCREMENT counters, so new ids continue past the old maximum.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `im_user_info`");
      _db.execSQL("DELETE FROM `conversation_report_info`");
      _db.execSQL("DELETE FROM `at_user_message`");
      _db.execSQL("DELETE FROM `im_voice_msg_cmp`");
      _db.execSQL("DELETE FROM `gift_effect_bean`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so the transaction closes even when a DELETE throws, and
      // the cleanup below runs in either case.
      super.endTransaction();
      // A full WAL checkpoint moves logged pages into the main file before VACUUM rewrites it; the
      // cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when the caller still holds
      // an outer transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public IMUserInfoDao getImUserInfoDao() {
    // Double-checked locking: the fast path reads the volatile field without a lock, and the
    // second null check inside synchronized keeps two threads that both saw null from building two
    // DAOs. Every getter locks on this same instance.
    if (imUserInfoDao != null) {
      return imUserInfoDao;
    } else {
      synchronized(this) {
        if(imUserInfoDao == null) {
          imUserInfoDao = new IMUserInfoDaoImpl(this);
        }
        return imUserInfoDao;
      }
    }
  }

  @Override
  public ConversationReportDao getConversationReportDao() {
    // Same lazy pattern; one ConversationReportDaoImpl per database instance.
    if (conversationReportDao != null) {
      return conversationReportDao;
    } else {
      synchronized(this) {
        if(conversationReportDao == null) {
          conversationReportDao = new ConversationReportDaoImpl(this);
        }
        return conversationReportDao;
      }
    }
  }

  @Override
  public AtUserMessageDao getAtUserMessageDao() {
    // Same lazy pattern; one AtUserMessageDaoImpl per database instance.
    if (atUserMessageDao != null) {
      return atUserMessageDao;
    } else {
      synchronized(this) {
        if(atUserMessageDao == null) {
          atUserMessageDao = new AtUserMessageDaoImpl(this);
        }
        return atUserMessageDao;
      }
    }
  }

  @Override
  public GiftEffectDao getGiftEffectDao() {
    // Same lazy pattern; one GiftEffectDaoImpl per database instance.
    if (giftEffectDao != null) {
      return giftEffectDao;
    } else {
      synchronized(this) {
        if(giftEffectDao == null) {
          giftEffectDao = new GiftEffectDaoImpl(this);
        }
        return giftEffectDao;
      }
    }
  }

  @Override
  public IMVoiceMsgCompanionDao getVoiceMsgDao() {
    // Same lazy pattern, backed by the imVoiceMsgDao field.
    if (imVoiceMsgDao != null) {
      return imVoiceMsgDao;
    } else {
      synchronized(this) {
        if(imVoiceMsgDao == null) {
          imVoiceMsgDao = new IMVoiceMsgCompanionDaoImpl(this);
        }
        return imVoiceMsgDao;
      }
    }
  }
}
