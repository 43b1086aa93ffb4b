package com.calridex.audiochat.onevone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.calridex.audiochat.onevone.common.CallManager;
import com.calridex.audiochat.onevone.fragment.CallingFragment;
import com.calridex.audiochat.onevone.service.CallService;
import com.calridex.audiochat.onevone.signal.CallSignaling;
import com.llanyu.server.CallBook;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job: a running call. The callee answers the user's call; the timer runs, the mic can be muted,
 * and the call ends by hanging up or when the caller's coins run out.
 */
@RunWith(RobolectricTestRunner.class)
public class RunningCallTest {
    private CallStage stage;
    private CallBook book;

    @Before
    public void setUp() throws Exception {
        stage = new CallStage();
        book = CallBook.of(stage.server.store());
        Robolectric.setupService(CallService.class);
    }

    @After
    public void tearDown() {
        stage.stop();
    }

    /** The user calls the peer, who answers; the page turns into the running call. */
    private ChatCallActivity answeredCall() {
        CallManager.getInstance().startDial(null, String.valueOf(stage.peer.uid), 1);
        CallStage.await(() -> shadowOf(stage.app).peekNextStartedActivity() != null);
        Intent ringing = shadowOf(stage.app).getNextStartedActivity();
        ChatCallActivity activity = Robolectric.buildActivity(ChatCallActivity.class, ringing).setup().get();
        stage.peerSends("acceptCall", "{\"uid\":" + stage.me.uid + "}");
        CallStage.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fyCall) instanceof CallingFragment);
        return activity;
    }

    @Test
    public void timerRunsMicMutesAndHangingUpEndsTheCall() {
        ChatCallActivity activity = answeredCall();
        CallBook.Record call = book.activeOf(stage.me.uid);
        assertEquals(CallBook.RUNNING, call.status);
        CallStage.await(() -> !TextUtils.isEmpty(((TextView) activity.findViewById(R.id.tvTime)).getText()));
        assertTrue(CallManager.getInstance().isInRoom());

        activity.findViewById(R.id.btnMic).performClick();
        assertFalse(CallManager.getInstance().isLocalVideoOn());
        assertEquals(activity.getString(R.string.call_mic_close), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btnHangup).performClick();
        CallStage.await(activity::isFinishing);
        assertEquals(CallBook.ENDED, call.status);
        assertFalse(CallManager.getInstance().isInRoom());
    }

    @Test
    public void theCallStopsWhenTheCoinsRunOut() {
        stage.peer.profile.put("callPrice", 10L);
        stage.me.profile.put("coin", 10L);
        ChatCallActivity activity = answeredCall();
        CallBook.Record call = book.activeOf(stage.me.uid);
        // The first minute took the last coins: the user is warned.
        CallStage.await(() -> CallManager.getInstance().hasMissCoin() || activity.isFinishing() == false);
        assertEquals(0L, ((Number) stage.me.profile.get("coin")).longValue());

        // A minute later the next minute can't be paid.
        call.startedAt -= 61_000;
        CallSignaling.sendCallHeartbeat();
        CallStage.await(activity::isFinishing);
        assertEquals(CallBook.ENDED, call.status);
        assertEquals(activity.getString(R.string.call_no_balance), ShadowToast.getTextOfLatestToast());
    }
}
