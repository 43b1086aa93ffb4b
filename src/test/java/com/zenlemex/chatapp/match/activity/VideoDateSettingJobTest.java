/*
 * Drives the video date settings activity against a local StandInServer, and each test starts its
 * own signed-in app. The first test checks that the dating flag in the server profile reaches
 * UserInfoConfig, and that a wheel selection writes the chosen fee back to the profile. The second
 * seeds a price and two incoming calls. It then checks the statistics and progress percentages,
 * the folded task list, and that the page can scroll its last row fully into view. Both tests wait
 * with StandInApp.runUntil, because the server's answers arrive asynchronously.
 */
package com.zenlemex.chatapp.match.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;
import com.llanyu.server.CallBook;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.SignedInApp;
import com.llanyu.yll.testing.StandInApp;
import com.zenlemex.chatapp.friends.model.Task;
import com.zenlemex.login.model.MFConfig;

import java.util.Arrays;

import me.drakeet.multitype.MultiTypeAdapter;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Video date settings: the page takes the dating switch from the server, a price picked on its wheel
 * is saved to the server, and the page (its host activity tells it it shows, as the main screen's
 * tab host does) loads her statistics and task guide,
 * and scrolls down to its last row.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDateSettingJobTest {
    /**
     * Set by each test, so that tearDown stops the server that test started.
     */
    private StandInServer server;

    @After
    public void tearDown() {
        StandInApp.stop(server);
        // UserInfoConfig is a process-wide singleton, so the dating status is put back to 0 to
        // keep one test's value from reaching the next.
        UserInfoConfig.getInstance().datingStatus = 0;
    }

    @Test
    public void switchComesFromTheServerAndAPriceIsSaved() throws Exception {
        server = SignedInApp.start("13800138051");
        UserInfoConfig.getInstance().init(RuntimeEnvironment.getApplication());
        // Forced to 0 first, so the wait below can only end once the value from the server has
        // been applied.
        UserInfoConfig.getInstance().datingStatus = 0;
        Store.Account me = server.store().accounts().get(0);
        // The server profile says dating is on; the activity is expected to turn this into
        // datingStatus 1.
        me.profile.put("dating", true);

        VideoDateSettingActivity activity = Robolectric.buildActivity(VideoDateSettingActivity.class).setup().get();
        // Waits for the profile request to complete; if it never does, the assertion below reports
        // the failure.
        StandInApp.runUntil(() -> UserInfoConfig.getInstance().datingStatus == 1);
        assertEquals(1, UserInfoConfig.getInstance().datingStatus);

        // The fee list maps wheel positions to prices: position 1 of [20, 30] is 30, which matches
        // the text passed to onSelected, so the saved video_fee should be "30".
        MFConfig.FeeConfig fees = new MFConfig.FeeConfig();
        fees.video = Arrays.asList(20, 30);
        // The listener is built directly rather than through the wheel dialog; the empty
        // AtomicReference is the only other argument it needs here.
        new VideoDateSettingActivity.WheelSelectListener(fees, activity, new AtomicReference<>()).onSelected(1, "30");
        // The profile stores the fee as a string, so the check compares with "30" and not the
        // number.
        StandInApp.runUntil(() -> "30".equals(me.profile.get("video_fee")));
        assertEquals("30", me.profile.get("video_fee"));
    }

    @Test
    public void statisticsAndTaskGuideLoadWhenThePageOpens() throws Exception {
        server = SignedInApp.start("13800138052");
        Store.Account me = server.store().accounts().get(0);
        me.profile.put("videoPrice", 30);
        // Two incoming calls from fresh accounts to this user, of which only the first is started;
        // the page is then expected to show 50% as its first statistic.
        CallBook calls = CallBook.of(server.store());
        calls.start(calls.place(server.store().createAccount().uid, me.uid, 0, ""));
        calls.place(server.store().createAccount().uid, me.uid, 0, "");
        VideoDateSettingActivity main = Robolectric.buildActivity(VideoDateSettingActivity.class).setup().get();
        // Both child views come from separately loaded parts of the page, so the test waits until
        // both exist before reading them.
        StandInApp.runUntil(() -> main.findViewById(R.id.vValuePos1) != null && main.findViewById(R.id.vProgress) != null);
        assertEquals("50%", ((TextView) main.findViewById(R.id.vValuePos1)).getText().toString());
        assertEquals("20%", ((TextView) main.findViewById(R.id.vProgress)).getText().toString());
        RecyclerView tasks = main.findViewById(R.id.vVideoDateTaskList);
        assertEquals(2, tasks.getAdapter().getItemCount()); // four tasks left, folded to two
        assertEquals(1, ((Task) ((MultiTypeAdapter) tasks.getAdapter()).getItems().get(0)).type);

        // On a phone's screen the page scrolls down to its last row, the video date settings.
        StandInApp.layOut(main);
        // The scrolling happens in the settings fragment's root view, not in the activity window,
        // so that view is the one driven below.
        android.view.View pageView = main.getSupportFragmentManager().findFragmentById(R.id.flVideoDateSetting).requireView();
        // At most 100 steps of 100 pixels, stopping as soon as the view reports it cannot scroll
        // further down.
        for (int i = 0; i < 100 && pageView.canScrollVertically(1); i++) pageView.scrollBy(0, 100);
        android.view.View last = main.findViewById(R.id.vVideoSettingParent);
        android.graphics.Rect shown = new android.graphics.Rect();
        // The row counts as shown only when its visible rectangle is as tall as the view itself,
        // so a row clipped at the bottom fails.
        assertTrue(last.getGlobalVisibleRect(shown) && shown.height() == last.getHeight());
    }
}
