/*
 * Tests FamiliarRankActivity against a StandInServer that each test starts in setUp and stops in
 * tearDown. Gift records are written straight into the server's store. The page is then built from
 * the intent that its own start call produces. The test ends by waiting until the page's list
 * holds one row for each distinct giver.
 */
package com.zenlemex.chatapp.friends.otheruser;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.llanyu.server.RoomArea;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;
import com.zenlemex.chatapp.friends.otheruser.activity.FamiliarRankActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.Map;

/** A user's familiar rank: those who gave the user gifts are listed from the server. */
@RunWith(RobolectricTestRunner.class)
public class FamiliarRankActivityTest {
    /**
     * A fresh server for each test, in whose store the accounts and gift records are created
     * before the page opens.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInApp.start("FamiliarRankActivityTest");
    }

    @After
    public void tearDown() {
        StandInApp.stop(server);
    }

    /**
     * Appends one gift record to the store's gift list: the sender's uid as a number, the
     * receiver's uid as a string, a fixed gift id and the count. With amy giving 1 and bella
     * giving 10 to lily, lily has two givers.
     */
    private void gift(Store.Account from, Store.Account to, long count) {
        Map<String, Object> sent = new HashMap<>();
        sent.put("from", from.uid);
        sent.put("toUid", String.valueOf(to.uid));
        sent.put("giftId", "1");
        sent.put("giftNum", count);
        RoomArea.gifts(server.store()).add(sent);
    }

    @Test
    public void theGiversAreListed() throws Exception {
        Store.Account lily = server.store().createAccount();
        Store.Account amy = server.store().createAccount();
        Store.Account bella = server.store().createAccount();
        gift(amy, lily, 1);
        gift(bella, lily, 10);
        // The viewer signs in with a phone account before the page opens; the page is about lily,
        // not about the signed-in account.
        StandInSignIn.signIn(server, "13800000035");

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Calling start on a plain activity and reading back its next started intent keeps the uid
        // extra exactly as the Companion's start packs it.
        FamiliarRankActivity.Companion.start(from, String.valueOf(lily.uid));
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        FamiliarRankActivity page = Robolectric.buildActivity(FamiliarRankActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // The list fills asynchronously, so runUntil drives the app until two rows appear, one for
        // amy and one for bella.
        StandInApp.runUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
