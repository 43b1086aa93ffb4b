/*
 * Tests RecordVoiceActivity by presetting UserInfoConfig.audioStatus and audioLength before open
 * builds it, so the screen sets up in the chosen state. open gives the app's static helpers a
 * context each time and returns the activity after setup. The recording test signs in on a local
 * server and grants the microphone permission. It then uses record, which taps the record button,
 * lets real time pass while idling the main looper, and taps again. Finally it waits for the audio
 * file, taps Done and checks the store.
 */
package com.zenlemex.chatapp.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.view.View;
import android.widget.TextView;

import com.gj.basemodule.BaseApp;
import com.gj.basemodule.model.UserInfoConfig;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.SignedInApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.UiUtils;

/**
 * The voice-introduction screen: a user without a recording gets a text card to read and the
 * record button; a user whose recording was accepted sees its length and can play it. A signed-in
 * user's recording of six seconds is saved on the server as the voice signature, under review; one
 * of two seconds is refused on the screen and nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordVoiceTest {

    private RecordVoiceActivity open() {
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        BaseApp.appContext = RuntimeEnvironment.getApplication();
        Logger.initIfNeeded("RecordVoiceTest");
        ActivityController<RecordVoiceActivity> controller = Robolectric.buildActivity(RecordVoiceActivity.class).setup();
        return controller.get();
    }

    private static String text(RecordVoiceActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void newUserReadsACardAndMayRecord() {
        // audioStatus -1 is the state without a recording. The confirm label shows the record
        // prompt, the finish group is hidden, and the card text may be any of the four built-in
        // texts.
        UserInfoConfig.getInstance().audioStatus = -1;
        RecordVoiceActivity activity = open();

        assertEquals("点击录音", text(activity, R.id.tvConfirmText));
        assertEquals(View.GONE, activity.findViewById(R.id.groupFinish).getVisibility());
        String card = text(activity, R.id.tvContent);
        assertTrue(card, Arrays.asList("亲爱的，爱上你\n从那天起，甜蜜的很轻易", "不敢正视你的眼睛\n我怕我每个眼神都像是在表白",
                "我想找一个可以天天陪我的人\n你能成为那个人吗", "愿得一心人\n白头不相离").contains(card));
    }

    @Test
    public void aSixSecondRecordingIsSavedATwoSecondOneRefused() throws Exception {
        StandInServer server = SignedInApp.start("13800000051");
        try {
            // The permission is granted on the application's shadow before the activity opens, so
            // the record tap can start the recorder.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            UserInfoConfig.getInstance().audioStatus = -1;
            RecordVoiceActivity activity = open();
            List<String> serverCards = Arrays.asList("念一首诗", "说句晚安", "介绍自己");
            // The test waits until the title shows one of the three card titles the server offers.
            StandInApp.runUntil(() -> serverCards.contains(text(activity, R.id.tvDesTitle)));
            assertTrue(text(activity, R.id.tvDesTitle), serverCards.contains(text(activity, R.id.tvDesTitle)));

            // A two-second take is refused on the screen: the label returns to the record prompt
            // and Done stays hidden.
            record(activity, 2);
            assertEquals("点击录音", text(activity, R.id.tvConfirmText));
            assertEquals(View.GONE, activity.findViewById(R.id.btnFinish).getVisibility());

            // A six-second take shows Done. started is the wall-clock time the take began.
            long started = record(activity, 6);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.btnFinish).getVisibility());
            // the recorder has written the take (audio_<start time>.wav) when the user taps Done
            File recordings = new File(activity.getFilesDir(), "audio");
            // Non-digits are stripped from each file name and the digits are parsed as a time. A
            // file at or after started is this take, so a file left from an older take cannot end
            // the wait.
            StandInApp.runUntil(() -> recordings.list() != null && Arrays.stream(recordings.list())
                    .anyMatch(name -> Long.parseLong(name.replaceAll("\\D", "")) >= started));
            activity.findViewById(R.id.btnFinish).performClick();
            Store.Account me = server.store().accounts().get(0);
            // After Done the review label appears. The store then has audioStatus 0 and an
            // audioLength of at least 5, a lower bound so a take measured slightly under six
            // seconds still passes.
            StandInApp.runUntil(() -> activity.findViewById(R.id.tvAudit).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.tvAudit).getVisibility());
            assertEquals(0, me.profile.get("audioStatus"));
            assertTrue(String.valueOf(me.profile.get("audioLength")), (Integer) me.profile.get("audioLength") >= 5);
        } finally {
            StandInApp.stop(server);
        }
    }

    /** Taps record, lets the seconds pass and taps it again to stop; the time recording started. */
    private static long record(RecordVoiceActivity activity, int seconds) throws InterruptedException {
        long started = System.currentTimeMillis();
        activity.findViewById(R.id.btnConfirm).performClick();
        // The wait runs the requested seconds plus a 300 ms margin, so 6 seconds ends 6300 ms
        // after the tap. Sleeping 20 ms and idling the main looper on each turn lets the
        // activity's timers and UI updates run as they would in real time.
        long end = System.currentTimeMillis() + seconds * 1000L + 300;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        activity.findViewById(R.id.btnConfirm).performClick();
        // A last idle runs the work posted by the stop tap before the caller reads the screen.
        ShadowLooper.idleMainLooper();
        return started;
    }

    @Test
    public void acceptedRecordingShowsItsLengthAndPlays() {
        // audioStatus 0 with audioLength 12 gives the play label, a time text ending in 12, the
        // finish group shown and Done hidden.
        UserInfoConfig.getInstance().audioStatus = 0;
        UserInfoConfig.getInstance().audioLength = 12;
        RecordVoiceActivity activity = open();

        assertEquals("播放", text(activity, R.id.tvConfirmText));
        assertTrue(text(activity, R.id.tvTime), text(activity, R.id.tvTime).endsWith("12"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.groupFinish).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnFinish).getVisibility());
    }
}
