/*
 * Robolectric tests of FriendFilterFragment, hosted in a bare FragmentActivity. setUp gives the
 * app its context, a logger and a user id, and open adds the fragment at once so its views can be
 * used right away. The first test moves the age range, turns on two options, saves, checks
 * FriendFilterPrefs and the closed host, reopens to see the saved choice, then resets to the
 * defaults. The second test clears the static Divisions cache and the base-info file so a tap on
 * the city opens nothing. It then writes a one-city file and checks that the picker opens, and it
 * restores the cache, the file and the config afterwards.
 */
package com.zenlemex.chatapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.gj.basemodule.model.UserInfoConfig;
import com.jaygoo.widget.RangeSeekBar;
import com.llanyu.yll.R;
import com.zenlemex.chatapp.d.FriendFilterPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job (friend filter): the user narrows the age range and picks "verified only" and "with video";
 * saving writes them to the filter prefs and closes the page; reset brings back 18-80 and "all".
 */
@RunWith(RobolectricTestRunner.class)
public class FriendFilterFragmentTest {

    @Before
    public void setUp() {
        tv.zenlemex.core.util.UiUtils.setContext(RuntimeEnvironment.getApplication());
        com.gj.basemodule.BaseApp.appContext = RuntimeEnvironment.getApplication();
        tv.zenlemex.core.log.Logger.initIfNeeded("0");
        // Set before any fragment opens, since the UserInfoConfig singleton otherwise holds
        // whatever an earlier test left there.
        UserInfoConfig.getInstance().id = "filter-test";
    }

    private FriendFilterFragment open(FragmentActivity host) {
        FriendFilterFragment fragment = FriendFilterFragment.Companion.newInstance();
        // commitNow runs the transaction at once, so the fragment's views can be found on the host
        // straight after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void saveWritesTheChoiceAndResetBringsBackTheDefaults() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FriendFilterFragment fragment = open(host);
        TextView age = host.findViewById(R.id.tvFilterAge);
        // Before the bar is moved, the age label shows the "all" string.
        assertEquals(host.getString(R.string.all), age.getText().toString());

        ((RangeSeekBar) host.findViewById(R.id.rangeSeekBar)).setProgress(20f, 30f);
        // After setProgress(20f, 30f) the label is the age format filled with 20 and 30.
        assertEquals(host.getString(R.string.friend_filter_age_desc, 20, 30), age.getText().toString());
        // Each tap turns one option on: verified only, then with video.
        host.findViewById(R.id.tvFilterAuth).performClick();
        host.findViewById(R.id.tvHasVideo).performClick();
        host.findViewById(R.id.tvSaveFilter).performClick();

        FriendFilterPrefs prefs = FriendFilterPrefs.getInstance();
        assertEquals(20, prefs.ageMin);
        assertEquals(30, prefs.ageMax);
        assertTrue(prefs.isAuth);
        assertTrue(prefs.isVideoDes);
        // Saving also finishes the host activity.
        assertTrue(host.isFinishing());

        // A second host and fragment show "verified only" as selected, so the fragment reads the
        // saved prefs when it opens.
        FragmentActivity again = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        open(again);
        assertTrue(again.findViewById(R.id.tvFilterAuth).isSelected());
        // Reset brings back ages 18 to 80, both options off and city id 0.
        again.findViewById(R.id.tvReset).performClick();
        prefs = FriendFilterPrefs.getInstance();
        assertEquals(18, prefs.ageMin);
        assertEquals(80, prefs.ageMax);
        assertFalse(prefs.isAuth);
        assertFalse(prefs.isVideoDes);
        assertEquals(0, prefs.cityId);
    }

    /** The city picker, which finds no cities before the base info is downloaded, opens once it is there. */
    @Test
    public void theCityPickerOpensOnceTheBaseInfoIsDownloaded() throws Exception {
        // Divisions keeps the parsed cities in a static field; it is cleared here so the fragment
        // has to read the file, and its old value is put back in finally.
        java.lang.reflect.Field cache = com.zenlemex.chatapp.model.Divisions.class.getDeclaredField("divisions");
        cache.setAccessible(true);
        Object cached = cache.get(null); // loaded by an earlier test of this JVM
        cache.set(null, null);
        java.lang.reflect.Field lastTap = tv.zenlemex.core.util.UiUtils.class.getDeclaredField("mLastCallTime");
        lastTap.setAccessible(true);
        // With this base-info name set, getLocalBaseInfoFile gives the file that is deleted here
        // and written later.
        com.zenlemex.login.model.MFConfig.getInstance().baseInfo = "friend-filter-cities";
        java.io.File file = com.zenlemex.login.model.MFConfig.getInstance().getLocalBaseInfoFile();
        file.delete();
        try {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            FriendFilterFragment fragment = open(host);
            // Zeroing the last tap time keeps the click from being dropped as a rapid repeat.
            lastTap.setLong(null, 0L);
            host.findViewById(R.id.tvCity).performClick();
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            // No child fragment tagged "view" means the picker did not open.
            assertNull(fragment.getChildFragmentManager().findFragmentByTag("view"));

            // The smallest base info used here: one province holding one district.
            java.nio.file.Files.write(file.toPath(), ("{\"cityList\":[{\"id\":11,\"name\":\"北京\",\"parentId\":0,"
                    + "\"city\":[{\"id\":1101,\"name\":\"东城区\",\"parentId\":11}]}]}").getBytes("UTF-8"));
            lastTap.setLong(null, 0L);
            host.findViewById(R.id.tvCity).performClick();
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            assertNotNull(fragment.getChildFragmentManager().findFragmentByTag("view"));
        } finally {
            // Cleanup runs even when an assert fails, so later tests see neither this file nor
            // this base-info name.
            file.delete();
            com.zenlemex.login.model.MFConfig.getInstance().baseInfo = null;
            cache.set(null, cached);
        }
    }
}
