package com.calridex.audiochat.onevone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.activity.CallExtras;
import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.calridex.audiochat.onevone.common.CallManager;
import com.calridex.audiochat.onevone.fragment.CallUpFragment;
import com.llanyu.server.CallBook;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Job: call someone. The request reaches the stand-in server, the ringing screen shows the peer,
 * and hanging up cancels the call on both sides.
 */
@RunWith(RobolectricTestRunner.class)
public class CallUpTest {
    private CallStage stage;

    @Before
    public void setUp() throws Exception {
        stage = new CallStage();
    }

    @After
    public void tearDown() {
        stage.stop();
    }

    @Test
    public void dialRingsThePeerAndHangingUpCancelsTheCall() {
        CallManager.getInstance().startDial(null, String.valueOf(stage.peer.uid), 1);
        CallBook book = CallBook.of(stage.server.store());
        CallStage.await(() -> book.activeOf(stage.me.uid) != null);
        CallBook.Record call = book.activeOf(stage.me.uid);
        assertEquals(stage.peer.uid, call.toUid);
        assertEquals(CallBook.RINGING, call.status);

        // The server's answer opens the ringing screen.
        CallStage.await(() -> shadowOf(stage.app).peekNextStartedActivity() != null);
        Intent ringing = shadowOf(stage.app).getNextStartedActivity();
        assertEquals(ChatCallActivity.class.getName(), ringing.getComponent().getClassName());
        assertEquals(ChatCallActivity.TYPE_CALL_OUT, ringing.getIntExtra(CallExtras.EXTRA_TYPE, 0));
        ActivityController<ChatCallActivity> controller = Robolectric.buildActivity(ChatCallActivity.class, ringing).setup();
        ChatCallActivity activity = controller.get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fyCall) instanceof CallUpFragment);
        CallStage.await(() -> "Lily".contentEquals(((TextView) activity.findViewById(R.id.tvName)).getText()));

        activity.findViewById(R.id.btnCallHangup).performClick();
        CallStage.await(activity::isFinishing);
        assertEquals(CallBook.ENDED, call.status);
        assertNotNull(book.find(call.logId));
    }
}
