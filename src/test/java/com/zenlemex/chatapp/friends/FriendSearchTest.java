package com.zenlemex.chatapp.friends;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.SignedInApp;
import com.llanyu.yll.testing.StandInApp;
import com.zenlemex.chatapp.dynamic.HomeDynamicTest;
import com.zenlemex.chatapp.fragments.FriendSearchFragment;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import tv.zenlemex.core.util.UiUtils;

/**
 * The search tab of the friend page: a user's id finds the user (his row with his age), whose row opens the user's page; an
 * id nobody has finds nobody.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendSearchTest {
    /**
     * Assigned inside the test and stopped in tearDown through StandInApp.stop.
     */
    private StandInServer server;

    @After
    public void tearDown() {
        StandInApp.stop(server);
    }

    @Test
    public void anIdFindsItsUserAndOpensThePage() throws Exception {
        server = SignedInApp.start("13800000071");
        StandInApp.startRouter();
        Store.Account lily = server.store().createAccount();
        lily.profile.put("nickname", "Lily");
        lily.profile.put("age", 26);
        HomeDynamicTest.Host host = Robolectric.buildActivity(HomeDynamicTest.Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FriendSearchFragment.Companion.newInstance()).commitNow();
        RecyclerView found = host.findViewById(R.id.rvFriendSearch);

        // The empty result only shows as the empty label, so the wait is on its visibility.
        search(host, "999999");
        StandInApp.runUntil(() -> host.findViewById(R.id.tvFriendSearchEmpty).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, host.findViewById(R.id.tvFriendSearchEmpty).getVisibility());

        // Searching the real uid after the empty result also checks that the empty label is hidden
        // again.
        search(host, String.valueOf(lily.uid));
        StandInApp.runUntil(() -> found.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, host.findViewById(R.id.tvFriendSearchEmpty).getVisibility());
        // Without measure and layout the row would have no view to read.
        found.measure(0, 0);
        found.layout(0, 0, 1080, 2000);
        View row = found.getLayoutManager().findViewByPosition(0);
        assertEquals("Lily", ((TextView) row.findViewById(R.id.tvNickName)).getText().toString());
        // The age, 26, is shown in the view with id tvGender.
        assertEquals("26", ((TextView) row.findViewById(R.id.tvGender)).getText().toString());

        freshTap();
        row.performClick();
        Intent page = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OtherInfoActivity.class.getName(), page.getComponent().getClassName());
        // The page must get the uid as a string under EXTRA_USER_ID.
        assertEquals(String.valueOf(lily.uid), page.getStringExtra(OtherInfoActivity.EXTRA_USER_ID));
    }

    /**
     * Types the id, clears the tap guard, then taps go.
     */
    private static void search(HomeDynamicTest.Host host, String id) throws ReflectiveOperationException {
        ((EditText) host.findViewById(R.id.etFriendSearch)).setText(id);
        freshTap();
        host.findViewById(R.id.tvFriendSearchGo).performClick();
    }

    /** The tap guard (UiUtils.isRapidCall) keeps the last tap's time: each tap here is a fresh one. */
    private static void freshTap() throws ReflectiveOperationException {
        // With the static time at zero, the next tap counts as far from the last one.
        java.lang.reflect.Field lastTap = UiUtils.class.getDeclaredField("mLastCallTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);
    }
}
