/*
 * Runs TeenModeActivity and the screens it opens against a StandInServer seeded with two accounts,
 * each with a nickname, a video cover and a video. setUp points the app's domain and ApiClient at
 * that server. tearDown stops the server and clears chatapp.domain and chatapp.scheme. The tests
 * check that opening the screen turns teen mode on and lists the videos, and that a STATE_1001
 * event finishes it. They also check that advancing the main-looper clock by days starts
 * AntiAddictionActivity for result, and how the lock screen handles passwords and the back key.
 */
package com.lormedex.calridex.teenmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.BaseApp;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.llanyu.server.StandInServer;
import com.llanyu.yll.R;
import com.lormedex.calridex.teenmode.activity.AntiAddictionActivity;
import com.lormedex.calridex.teenmode.activity.TeenModeActivity;
import com.lormedex.calridex.teenmode.activity.TeenModeVideoPlayActivity;
import com.lormedex.calridex.teenmode.model.TeenModeState;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.RequestConfig;
import tv.zenlemex.core.util.UiUtils;

/** The teen mode screen turns teen mode on, lists the server's videos, and closes when teen mode ends. */
@RunWith(RobolectricTestRunner.class)
public class TeenModeActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        BaseApp.appContext = RuntimeEnvironment.getApplication();
        Logger.initIfNeeded("test");
        server = StandInServer.start(0).useAsAppDomain();
        // The local config's domain and the ApiClient base URL both take the server's domain, so
        // the screen's video request goes to this server.
        AppLocalConfig.getInstance().setDomain(server.domain());
        Consts.resetDomain();
        ApiClient.getInstance().init(new RequestConfig.Builder(RuntimeEnvironment.getApplication())
                .baseUrl("http://" + server.domain())
                .build());
        // two accounts with an intro video
        for (int i = 1; i <= 2; i++) {
            // Nicknames "video 1" and "video 2" become the titles the player test expects. Both
            // the cover and the video point at 127.0.0.1.
            server.store().createAccount().profile.putAll(Map.of("nickname", "video " + i,
                    "videoCover", "http://127.0.0.1/" + i + ".png", "video", "http://127.0.0.1/" + i + ".mp4"));
        }
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("chatapp.domain");
        System.clearProperty("chatapp.scheme");
    }

    @Test
    public void listsTheVideosAndClosesWhenTeenModeEnds() throws Exception {
        // Teen mode starts off; opening the screen is expected to switch it on.
        AppLocalConfig.getInstance().setTeenModeEnabled(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeenModeActivity.class)
                .putExtra("into_anti_addiction", false);
        TeenModeActivity activity = Robolectric.buildActivity(TeenModeActivity.class, intent).setup().get();
        assertTrue(AppLocalConfig.getInstance().teenModeEnabled);

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Poll for up to 5 seconds of real time, idling the looper, because the list fills from
        // the server's answer.
        long end = System.currentTimeMillis() + 5000;
        while (list.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // two videos and the trailing "no more" row
        assertEquals(3, list.getAdapter().getItemCount());

        // STATE_1001 is what CloseTeenModeTest sees posted when teen mode closes; this screen is
        // expected to finish on it.
        EventBus.getDefault().post(new TeenModeState(TeenModeState.STATE_1001));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    /** Left open in teen mode, the screen locks again the next night. */
    @Test
    public void locksAgainTheNextNight() throws Exception {
        TeenModeActivity activity = Robolectric.buildActivity(TeenModeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TeenModeActivity.class)).setup().get();
        // Moving the paused looper clock two days ahead runs any nightly lock more than once, so
        // at least two lock screens are expected.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.DAYS);
        int locks = 0;
        // Drain every activity started for result, counting only AntiAddictionActivity.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (AntiAddictionActivity.class.getName().equals(started.intent.getComponent().getClassName())) locks++;
        }
        assertTrue(locks >= 2);
    }

    /**
     * A tapped video plays in the player screen; the night lock opens over the teen screen (at
     * 22:00 at the latest): a wrong password is refused, the right one closes the lock, and leaving
     * the lock by back closes the teen screen too.
     */
    @Test
    public void playsATappedVideoAndLocksAtNight() throws Exception {
        // The password the lock screen later checks against.
        AppLocalConfig.getInstance().setTeenModePassword("2468");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeenModeActivity.class);
        TeenModeActivity activity = Robolectric.buildActivity(TeenModeActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        long end = System.currentTimeMillis() + 5000;
        // Wait until row 1 has a view holder. Row 1 holds the second video, so the player should
        // show "video 2".
        while (list.findViewHolderForAdapterPosition(1) == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeenModeVideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // The player is built from the captured intent and reads the tapped video from it.
        TeenModeVideoPlayActivity player = Robolectric.buildActivity(TeenModeVideoPlayActivity.class, play).setup().get();
        assertEquals("video 2", ((TextView) player.findViewById(R.id.tvTeenVideoTitle)).getText().toString());
        // Prev is expected to step back to the first video.
        player.findViewById(R.id.tvTeenVideoPrev).performClick();
        assertEquals("video 1", ((TextView) player.findViewById(R.id.tvTeenVideoTitle)).getText().toString());

        // A full day of looper time always passes 22:00, whatever the clock shows now, so the lock
        // must have started by then.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.DAYS);
        ShadowActivity.IntentForResult lock = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AntiAddictionActivity.class.getName(), lock.intent.getComponent().getClassName());
        AntiAddictionActivity lockScreen = Robolectric.buildActivity(AntiAddictionActivity.class, lock.intent).setup().get();
        EditText password = lockScreen.findViewById(R.id.etPassWord);
        // A wrong password is expected to toast and leave the lock open.
        password.setText("1357");
        assertEquals(lockScreen.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast());
        assertFalse(lockScreen.isFinishing());
        password.setText("2468");
        assertTrue(lockScreen.isFinishing());

        // A second lock screen, built from the same intent, checks the back path on its own.
        lockScreen = Robolectric.buildActivity(AntiAddictionActivity.class, lock.intent).setup().get();
        lockScreen.onBackPressed();
        // Robolectric does not pass results between activities, so the lock screen's result code
        // is handed to the teen screen by hand. The teen screen is then expected to finish.
        shadowOf(activity).receiveResult(lock.intent, shadowOf(lockScreen).getResultCode(), null);
        assertTrue(activity.isFinishing());
    }
}
