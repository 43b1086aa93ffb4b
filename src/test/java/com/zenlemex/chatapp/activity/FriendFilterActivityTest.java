/*
 * Tests that the friends tab opens the friend filter screen and that saving a filter closes it.
 * setUp keeps the user id it finds and puts a test id in UserInfoConfig; tearDown signs out and
 * restores the old id, so the shared singletons end as they began. tapFilter hosts the friends
 * fragment in a bare activity with the user marked signed in and returns the intent its filter
 * button started. The test visits both pager pages, then saves with the auth filter picked and
 * checks the stored preference.
 */
package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.llanyu.yll.R;
import com.zenlemex.chatapp.d.FriendFilterPrefs;
import com.zenlemex.chatapp.fragments.FriendFilterFragment;
import com.zenlemex.chatapp.fragments.FriendSearchFragment;
import com.zenlemex.chatapp.friends.fragments.FriendsFragmentBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import tv.zenlemex.core.util.UiUtils;

/**
 * Job (friend filter screen): the friends tab's filter button opens the filter screen for a signed-in
 * user; the screen holds the filter and search pages, and saving the
 * filter closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendFilterActivityTest {

    /**
     * The user id from before the test, put back in tearDown.
     */
    private String idBefore;

    @Before
    public void setUp() {
        idBefore = UserInfoConfig.getInstance().id;
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        com.gj.basemodule.BaseApp.appContext = RuntimeEnvironment.getApplication();
        tv.zenlemex.core.log.Logger.initIfNeeded("0");
        UserInfoConfig.getInstance().id = "filter-screen-test";
    }

    @After
    public void tearDown() {
        AppLocalConfig.getInstance().setLoggedIn(false);
        UserInfoConfig.getInstance().id = idBefore;
    }

    private static Intent tapFilter() throws Exception {
        // Clears UiUtils' last tap time by reflection, as FamilyJobTest.tap does, so the tap guard
        // does not drop this click after earlier clicks.
        Field lastTap = UiUtils.class.getDeclaredField("mLastCallTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);
        // Marked signed in before the click; tearDown sets this back to false.
        AppLocalConfig.getInstance().setLoggedIn(true);
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, so its filter button is in the view tree for the
        // click.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FriendsFragmentBase()).commitNow();
        main.findViewById(R.id.tvFriendFilter).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void theFriendsTabOpensTheFilterAndSavingClosesIt() throws Exception {
        Intent opened = tapFilter();
        assertEquals(FriendFilterActivity.class.getName(), opened.getComponent().getClassName());
        FriendFilterActivity screen = Robolectric.buildActivity(FriendFilterActivity.class, opened).setup().get();
        ViewPager pages = screen.findViewById(R.id.viewPagerFilter);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(0, pages.getCurrentItem());
        assertTrue(screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FriendFilterFragment));
        pages.setCurrentItem(1);
        // Idling the main looper after the page change lets the pager add the search page's
        // fragment before it is looked for.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FriendSearchFragment));
        pages.setCurrentItem(0);

        screen.findViewById(R.id.tvFilterAuth).performClick();
        screen.findViewById(R.id.tvSaveFilter).performClick();
        // Saving with the auth filter picked stores isAuth as true and finishes the screen.
        assertTrue(FriendFilterPrefs.getInstance().isAuth);
        assertTrue(screen.isFinishing());
        // Reset is clicked after the screen is finishing; nothing is asserted about it.
        screen.findViewById(R.id.tvReset).performClick();
    }
}
