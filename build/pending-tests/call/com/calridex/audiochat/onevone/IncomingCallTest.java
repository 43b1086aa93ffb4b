package com.calridex.audiochat.onevone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.activity.CallExtras;
import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.calridex.audiochat.onevone.fragment.CallingFragment;
import com.calridex.audiochat.onevone.fragment.IncomingFragment;
import com.calridex.audiochat.onevone.service.CallService;
import com.gj.basemodule.BaseApp;
import com.llanyu.server.CallBook;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/**
 * Job: an incoming call. The peer's call rings on the incoming screen (or, with no page of the app
 * open, as a notification); answering turns it into the running call, refusing ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {
    private CallStage stage;
    private CallBook book;

    @Before
    public void setUp() throws Exception {
        stage = new CallStage();
        book = CallBook.of(stage.server.store());
        Robolectric.setupService(CallService.class);
        shadowOf(stage.app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        stage.stop();
    }

    private ChatCallActivity ringWhileAPageIsOpen() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        BaseApp.addActivity(page);
        BaseApp.frontCount = 1;
        stage.peerSends("requestCall", "{\"uid\":" + stage.me.uid + ",\"type\":1}");
        CallStage.await(() -> {
            ShadowLooper.idleMainLooper(Duration.ofSeconds(1));
            return shadowOf(stage.app).peekNextStartedActivity() != null;
        });
        Intent incoming = shadowOf(stage.app).getNextStartedActivity();
        assertEquals(ChatCallActivity.TYPE_INCOMING, incoming.getIntExtra(CallExtras.EXTRA_TYPE, 0));
        ChatCallActivity activity = Robolectric.buildActivity(ChatCallActivity.class, incoming).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fyCall) instanceof IncomingFragment);
        CallStage.await(() -> "Lily".contentEquals(((TextView) activity.findViewById(R.id.tvName)).getText()));
        return activity;
    }

    @Test
    public void answeringTurnsTheCallIntoTheRunningCall() {
        ChatCallActivity activity = ringWhileAPageIsOpen();
        CallBook.Record call = book.activeOf(stage.me.uid);

        activity.findViewById(R.id.ivPickup).performClick();
        CallStage.await(() -> call.status == CallBook.RUNNING
                && activity.getSupportFragmentManager().findFragmentById(R.id.fyCall) instanceof CallingFragment);
    }

    @Test
    public void refusingEndsTheCall() {
        ChatCallActivity activity = ringWhileAPageIsOpen();
        CallBook.Record call = book.activeOf(stage.me.uid);

        activity.findViewById(R.id.ivHandUp).performClick();
        CallStage.await(activity::isFinishing);
        assertEquals(CallBook.ENDED, call.status);
    }

    @Test
    public void withNoPageOpenTheCallRingsAsANotification() {
        stage.peerSends("requestCall", "{\"uid\":" + stage.me.uid + ",\"type\":0}");
        NotificationManager notifications = (NotificationManager) stage.app.getSystemService(Context.NOTIFICATION_SERVICE);
        CallStage.await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals("Lily", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle().toString());
    }
}
