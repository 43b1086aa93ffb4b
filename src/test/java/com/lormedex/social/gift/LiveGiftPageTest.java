/*
 * Fetches the gift list from the server through IMRepository, then shows
 * ChatGiftBottomSheetFragment in a bare FragmentActivity and feeds it the fetched gifts. It checks
 * that the inner LiveGiftInternalFragment's pager has a single page whose grid lists the three
 * gift names in the order served. The sheet's steps run in a fixed order: clear the warning text,
 * reset the tap-guard time, open the panel, hand in the room gifts, build the pages, then idle the
 * main looper.
 */
package com.lormedex.social.gift;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gj.rong.R;
import com.gj.rong.gift.ChatGiftBottomSheetFragment;
import com.gj.rong.repository.IMRepository;
import com.llanyu.server.StandInServer;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;
import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.calridex.live.model.LiveRoomGifts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import me.drakeet.multitype.MultiTypeAdapter;

import static org.robolectric.Shadows.shadowOf;

/** Job (live gift page): the gift list the server serves is shown, page by page, on the sheet's gift page. */
@RunWith(RobolectricTestRunner.class)
public class LiveGiftPageTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInApp.start("LiveGiftPageTest");
        StandInSignIn.signIn(server, "13800138012");
    }

    @After
    public void tearDown() {
        StandInApp.stop(server);
    }

    @Test
    public void giftPageListsTheServedGifts() throws Exception {
        AtomicReference<LiveRoomGifts> served = new AtomicReference<>();
        // The error callback rethrows as an AssertionError. The loop below waits at most 200
        // rounds of 25 ms, about five seconds, idling the main looper each round until a list is
        // stored.
        IMRepository.getInstance().fetchGiftList().subscribe(served::set, e -> { throw new AssertionError(e); });
        for (int i = 0; i < 200 && served.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        ChatGiftBottomSheetFragment sheet = new ChatGiftBottomSheetFragment();
        // commitNow attaches the sheet at once, so its views exist before showPanel.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, sheet).commitNow();
        // as after the start's configuration sync, which carries no warning text: the sheet shows its own tip
        com.gj.basemodule.common.AppConfig.getInstance()._treatWarnning = null;
        // the tap guard (UiUtils.isRapidCall), which the sheet's opening passes, keeps the time of an earlier test's
        java.lang.reflect.Field lastTap = tv.zenlemex.core.util.UiUtils.class.getDeclaredField("mLastCallTime");
        lastTap.setAccessible(true);
        // The field is static, set with a null target, so its value lasts between tests in the
        // same JVM. Zero tells the guard no call happened recently.
        lastTap.setLong(null, 0L);
        sheet.showPanel();
        // The served list is handed in before setGiftData, and the looper idle afterwards lets
        // posted fragment work finish before the child fragments are read.
        sheet.setRoomGifts(served.get());
        sheet.setGiftData();
        shadowOf(Looper.getMainLooper()).idle();

        LiveGiftInternalFragment page = (LiveGiftInternalFragment) sheet.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LiveGiftInternalFragment).findFirst().get();
        ViewPager pages = page.requireView().findViewById(R.id.view_pager);
        // Three gifts fit on one page, so the pager's adapter reports a count of one.
        assertEquals(1, pages.getAdapter().getCount());
        // The pager's first child is the grid of the first page, and its MultiTypeAdapter items
        // are the LiveGift objects shown.
        RecyclerView grid = (RecyclerView) ((ViewGroup) pages).getChildAt(0);
        List<String> names = new ArrayList<>();
        for (Object gift : ((MultiTypeAdapter) grid.getAdapter()).getItems()) {
            names.add(((LiveGift) gift).name);
        }
        assertEquals(java.util.Arrays.asList("玫瑰", "爱心", "跑车"), names);
    }
}
