/*
 * Signs in on a StandInServer, records in MineArea's likes that a second account likes the
 * signed-in one, then opens WhoLikeMeActivity and checks the row it lists. The list loads
 * asynchronously, so the test polls up to 100 times, 25 ms apart (about 2.5 s in all), idling the
 * main looper each time. It then lays the list out so the row view exists before its texts are
 * read. tearDown stops the server.
 */
package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;
import com.llanyu.server.MineArea;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Job (who likes me): the screen lists the users who like the signed-in user, each with a greeting
 * button; a user without VIP also sees the VIP offer.
 */
@RunWith(RobolectricTestRunner.class)
public class WhoLikeMeActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInApp.start("WhoLikeMeActivityTest");
        StandInSignIn.signIn(server, "13800138021");
    }

    @After
    public void tearDown() {
        StandInApp.stop(server);
    }

    @Test
    public void listsTheUsersWhoLikeMe() throws Exception {
        Store.Account me = server.store().accounts().get(0);
        Store.Account liker = server.store().createAccount();
        liker.profile.put("nickname", "Lily");
        // The likes map is keyed by the liker's uid, with an inner map of liked uids.
        // computeIfAbsent creates the liker's inner map when it is missing, and the entry records
        // that the liker likes me.
        MineArea.likes(server.store()).computeIfAbsent(liker.uid, k -> new ConcurrentHashMap<>()).put(me.uid, true);

        WhoLikeMeActivity screen = Robolectric.buildActivity(WhoLikeMeActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The loop stops as soon as a row arrives. If no row arrives, it ends after 100 tries and
        // the count assertion below fails.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getItemCount());
        // Measuring, then laying the list out at fixed 480 × 800 bounds, makes the RecyclerView
        // bind position 0. Otherwise findViewByPosition would find no view.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Lily", ((TextView) row.findViewById(R.id.tvLikeNickname)).getText().toString());
        assertEquals(screen.getString(R.string.who_like_me_greet), ((TextView) row.findViewById(R.id.tvLikeGreet)).getText().toString());
        // The VIP offer container must be VISIBLE exactly when the signed-in user's vipLevel is 0,
        // and GONE otherwise.
        assertEquals(UserInfoConfig.getInstance().vipLevel == 0 ? View.VISIBLE : View.GONE,
                screen.findViewById(R.id.rlDefault).getVisibility());
        // The empty text only has to be other than VISIBLE, so either GONE or INVISIBLE passes.
        assertTrue(screen.findViewById(R.id.tvEmpty).getVisibility() != View.VISIBLE);
    }
}
