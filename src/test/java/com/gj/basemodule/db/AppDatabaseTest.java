/*
 * Checks the app's local database through its DAOs, and the older ChatDatabase, under Robolectric.
 * Each test stores rows through one DAO method and reads them back through another. The database
 * singleton is fetched after the UI context is set and closed after every test.
 */
package com.gj.basemodule.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gj.basemodule.db.model.AtUserMessage;
import com.gj.basemodule.db.model.GiftEffectBean;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.db.model.IMVoiceMsgCompanion;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import tv.zenlemex.core.util.UiUtils;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    /**
     * Set in open and closed in close, around each test.
     */
    private AppDatabase db;

    @Before
    public void open() {
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        db = AppDatabase.getInstance();
    }

    @After
    public void close() {
        db.closeDatabase();
    }

    @Test
    public void daosStoreAndReadTheirRows() {
        IMUserInfo info = new IMUserInfo();
        info.setUid("1001");
        info.setNickname("Alice");
        db.getImUserInfoDao().insertUserInfos(info);
        IMUserInfo read = db.getImUserInfoDao().getByUid("1001");
        assertNotNull(read);
        assertEquals("Alice", read.getNickname());
        // An unknown uid reads back as null rather than throwing.
        assertNull(db.getImUserInfoDao().getByUid("404"));

        AtUserMessage at = new AtUserMessage();
        at.setTargetId("room-7");
        at.setUserId("1001");
        at.setMessageId("m1");
        db.getAtUserMessageDao().insert(at);
        // At-messages are keyed by target and user: one insert for room-7 and user 1001 gives one
        // row, and deleteAtMessages with the same pair removes it.
        assertEquals(1, db.getAtUserMessageDao().queryAtMessages("room-7", "1001").size());
        db.getAtUserMessageDao().deleteAtMessages("room-7", "1001");
        assertTrue(db.getAtUserMessageDao().queryAtMessages("room-7", "1001").isEmpty());

        db.getVoiceMsgDao().insert(new IMVoiceMsgCompanion(0, 42, "1001", "/tmp/a.aac", "http://x/a.aac", 0, -1L));
        // The companion is found again by uid and message id 42, and the stored URL comes back
        // unchanged.
        IMVoiceMsgCompanion cmp = db.getVoiceMsgDao().getByUidAndMsgId("1001", 42);
        assertNotNull(cmp);
        assertEquals("http://x/a.aac", cmp.getUrl());

        // The gift DAO returns reactive types: blockingAwait waits for the insert to finish before
        // getAllByTargetId runs, and blockingGet returns the list for target 1001.
        db.getGiftEffectDao().insertGiftMessage(new GiftEffectBean("1001", "1", "rose.svga", "1", "g1",
                "Rose", "10", "rose.png", "2002", "Bob", "bob.png", "Alice", "1001", 1700000000000L, 1))
                .blockingAwait();
        List<GiftEffectBean> gifts = db.getGiftEffectDao().getAllByTargetId("1001").blockingGet();
        assertEquals(1, gifts.size());
        assertEquals("rose.svga", gifts.get(0).getGiftEffect());
    }

    /** ChatMainActivity empties the older ChatDatabase ("gj_db") off the main thread. */
    @Test
    public void olderChatDatabaseStoresAndIsEmptied() throws Exception {
        tv.zenlemex.core.log.Logger.initIfNeeded("db-test");
        ChatDatabase chat = ChatDatabase.getInstance();
        AtUserMessage at = new AtUserMessage();
        at.setTargetId("room-8");
        at.setUserId("1001");
        chat.atUserMessageDao().insert(at);
        assertEquals(1, chat.atUserMessageDao().queryAtMessages("room-8", "1001").size());

        // clearAllTables runs on a separate thread, and join waits for it to finish, so the query
        // below sees the emptied table.
        Thread clear = new Thread(chat::clearAllTables);
        clear.start();
        clear.join();
        assertTrue(chat.atUserMessageDao().queryAtMessages("room-8", "1001").isEmpty());
    }
}
