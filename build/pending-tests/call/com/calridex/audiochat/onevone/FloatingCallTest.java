package com.calridex.audiochat.onevone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.calridex.audiochat.onevone.common.CallManager;
import com.calridex.audiochat.onevone.fragment.CallingFragment;
import com.calridex.audiochat.onevone.service.CallService;
import com.llanyu.server.CallBook;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job: leaving the call screen. The running call goes on in the floating window.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingCallTest {
    private CallStage stage;

    @Before
    public void setUp() throws Exception {
        stage = new CallStage();
        Robolectric.setupService(CallService.class);
    }

    @After
    public void tearDown() {
        stage.stop();
    }

    @Test
    public void leavingTheCallScreenKeepsTheCallInTheFloatingWindow() {
        CallManager.getInstance().startDial(null, String.valueOf(stage.peer.uid), 1);
        CallStage.await(() -> shadowOf(stage.app).peekNextStartedActivity() != null);
        Intent ringing = shadowOf(stage.app).getNextStartedActivity();
        ChatCallActivity activity = Robolectric.buildActivity(ChatCallActivity.class, ringing).setup().get();
        stage.peerSends("acceptCall", "{\"uid\":" + stage.me.uid + "}");
        CallStage.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fyCall) instanceof CallingFragment
                && CallManager.getInstance().isInRoom());

        activity.findViewById(R.id.ivSmall).performClick();
        CallStage.await(activity::isFinishing);
        assertTrue(CallManager.getInstance().isKeepAlive());
        assertEquals(CallBook.RUNNING, CallBook.of(stage.server.store()).activeOf(stage.me.uid).status);
    }
}
