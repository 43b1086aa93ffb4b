/*
 * Checks the recommendation screen against a server that StandInApp starts before each test and
 * stops after it, with a user signed in first. Each test adds another account to the server's
 * store, builds the activity, and then polls the main looper until the list holds two items. It
 * lays the list out at a fixed size so the rows exist, then reads them: position 0 is the tips row
 * and position 1 is the added user. Before clicking the row, the first test clears the tap guard's
 * stored time.
 */
package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity;

import tv.zenlemex.core.util.UiUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job (you may also like): the page loads the users recommended to the signed-in user under a tips
 * row, and a tap on a user opens that user's profile.
 */
@RunWith(RobolectricTestRunner.class)
public class YouMayAlsoLikeActivityTest {
    /**
     * Set in setUp and stopped in tearDown; each test reaches its accounts through store().
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInApp.start("YouMayAlsoLikeActivityTest");
        // Sign-in comes before any activity is built, because the list loaded is the one
        // recommended to the signed-in user.
        StandInSignIn.signIn(server, "13800138023");
    }

    @After
    public void tearDown() {
        StandInApp.stop(server);
    }

    @Test
    public void listsTheRecommendedUsersAndOpensOne() throws Exception {
        Store.Account other = server.store().createAccount();
        other.profile.put("nickname", "Lily");
        other.profile.put("age", "25");

        // setup() drives the activity through create, start and resume; the list fills later,
        // hence the polling loop below.
        YouMayAlsoLikeActivity screen = Robolectric.buildActivity(YouMayAlsoLikeActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycleView);
        // Polls at most 100 times with 25 ms sleeps, about 2.5 seconds in all. Each pass idles the
        // main looper so posted results are delivered. The loop stops early once the adapter holds
        // two items: the tips row plus the one user.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getItemCount());
        // Once the data is in, the loading view must be gone.
        assertEquals(View.GONE, screen.findViewById(R.id.loadingPager).getVisibility());
        // Without an exact measure and layout the RecyclerView has no child views and
        // findViewByPosition returns null; 480 by 1600 leaves room for both rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        assertEquals(screen.getString(R.string.guess_like_list_tips),
                ((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tvTips)).getText().toString());
        View row = list.getLayoutManager().findViewByPosition(1);
        assertEquals("Lily", ((TextView) row.findViewById(R.id.tvName)).getText().toString());

        // The tap guard (UiUtils.isRapidCall) keeps the last tap time of an earlier test
        java.lang.reflect.Field lastTap = UiUtils.class.getDeclaredField("mLastCallTime");
        lastTap.setAccessible(true);
        // Zero puts the last tap far in the past, so isRapidCall does not drop the click below.
        lastTap.setLong(null, 0L);
        row.performClick();
        // Robolectric records the started intent instead of launching the profile activity.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(OtherInfoActivity.class.getName(), opened.getComponent().getClassName());
    }

    /** A user's city shows after the age also when the height is not given. */
    @Test
    public void showsTheCityWithoutAHeight() throws Exception {
        Store.Account other = server.store().createAccount();
        other.profile.put("nickname", "Lily");
        other.profile.put("age", "25");
        other.profile.put("city", "深圳");

        YouMayAlsoLikeActivity screen = Robolectric.buildActivity(YouMayAlsoLikeActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycleView);
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        View row = list.getLayoutManager().findViewByPosition(1);
        // Age and city are joined by " | " and the text ends in a space; with no height set,
        // nothing else stands between them.
        assertEquals("25岁 | 深圳 ", ((TextView) row.findViewById(R.id.tvInfo)).getText().toString());
    }
}
