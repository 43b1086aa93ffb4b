package com.zenlemex.chatapp.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.llanyu.server.LoginArea;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;
import com.tencent.rtmp.TXLiveConstants;
import com.zenlemex.chatapp.live.activities.LiveCameraStreamActivity;
import com.zenlemex.chatapp.live.activities.ReadyToLiveActivity;
import com.zenlemex.chatapp.mine.edituser.ui.EditUserInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Starting a broadcast from the me page's "start live" item (UserFragment hands its activity to
 * LiveHelp): LiveHelp asks the server whether the user may go live. A user without a head picture
 * is asked to upload one, and the dialog's button opens the profile editor; a user with one goes
 * on to the anchor's ready-to-live screen for the own room, and from there, with a title and the
 * live protocol agreed, into the own room's camera stream, where the video licence refuses the push.
 */
@RunWith(RobolectricTestRunner.class)
public class StartBroadcastTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInApp.start("StartBroadcastTest");
    }

    @After
    public void tearDown() {
        AppLocalConfig.getInstance().setLoggedIn(false);
        StandInApp.stop(server);
    }

    @Test
    public void withoutAHeadPictureTheStartAsksForOne() throws Exception {
        LoginArea.createAccount(server.store(), "13800000005", "secret");
        StandInSignIn.signIn(server, "13800000005");
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        LiveHelp.INSTANCE.getNormalLiveState(home);
        StandInApp.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.toAuth) != null);

        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("上传头像后可开启直播哦", ((TextView) ask.findViewById(R.id.tv)).getText().toString());
        ShadowSystemClock.advanceBy(Duration.ofHours(1)); // past any earlier tap (the button drops fast taps)
        ask.findViewById(R.id.toAuth).performClick();
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(EditUserInfoActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The own ready-to-live screen, reached from the start with a head picture, titled and the protocol agreed. */
    private ReadyToLiveActivity readyScreen(Application app, Store.Account me, String phone) throws Exception {
        me.profile.put("headPic", "me.png");
        StandInSignIn.signIn(server, phone);
        AppLocalConfig.getInstance().setLoggedIn(true);
        UserInfoConfig.getInstance().init(app);
        AppConfig.getInstance().init(app);
        StandInApp.startRouter();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        LiveHelp.INSTANCE.getNormalLiveState(home);
        Intent ready = nextStarted(app);
        assertEquals(ReadyToLiveActivity.class.getName(), ready.getComponent().getClassName());
        assertEquals(String.valueOf(me.uid), ready.getStringExtra("extra_rid"));

        ReadyToLiveActivity screen = Robolectric.buildActivity(ReadyToLiveActivity.class, ready).setup().get();
        ((EditText) screen.findViewById(R.id.live_topic_title)).setText("Singing");
        ((CheckBox) screen.findViewById(R.id.rb_agree)).setChecked(true);
        return screen;
    }

    /** A tap that the button's fast-double-tap guard lets through (Utils' guard is static: an earlier tap may lie ahead of this clock). */
    private static void tap(android.view.View view) throws Exception {
        java.lang.reflect.Field lastTap = com.gj.basemodule.utils.Utils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);
        view.performClick();
    }

    @Test
    public void withAHeadPictureTheStartGoesThroughTheReadyScreenIntoTheOwnRoom() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Store.Account me = LoginArea.createAccount(server.store(), "13800000007", "secret");
        ReadyToLiveActivity screen = readyScreen(app, me, "13800000007");
        tap(screen.findViewById(R.id.btn_live));
        Intent room = nextStarted(app);
        assertEquals(LiveCameraStreamActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(String.valueOf(me.uid), ((Map<?, ?>) room.getSerializableExtra("anchor_rid")).get("rid"));

        // in the own room the camera goes out to the room's address: the video licence refuses, the
        // anchor is told, and the live ends
        LiveCameraStreamActivity stream = Robolectric.buildActivity(LiveCameraStreamActivity.class, room).setup().get();
        String refusal = stream.getString(R.string.live_push_failed, TXLiveConstants.PUSH_ERR_LICENCE_FAILED);
        StandInApp.runUntil(() -> refusal.equals(dialogTitle()));
        assertEquals(refusal, dialogTitle());
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(stream.isFinishing());
    }

    /** The camera the anchor switched to on the ready screen is the one the room opens with. */
    @Test
    public void theRoomOpensWithTheCameraChosenOnTheReadyScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Store.Account me = LoginArea.createAccount(server.store(), "13800000008", "secret");
        ReadyToLiveActivity screen = readyScreen(app, me, "13800000008");
        tap(screen.findViewById(R.id.playing_btn_camera_change)); // to the back camera
        tap(screen.findViewById(R.id.btn_live));
        Intent room = nextStarted(app);
        assertEquals(LiveCameraStreamActivity.class.getName(), room.getComponent().getClassName());
        assertFalse(room.getBooleanExtra("camera_dir", true));
    }

    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog == null ? null : dialog.findViewById(R.id.core_dialog_title);
        return title == null ? null : title.getText().toString();
    }

    private static Intent nextStarted(Application app) throws InterruptedException {
        AtomicReference<Intent> opened = new AtomicReference<>();
        StandInApp.runUntil(() -> {
            if (opened.get() == null) opened.set(Shadows.shadowOf(app).getNextStartedActivity());
            return opened.get() != null;
        });
        assertNotNull(opened.get());
        return opened.get();
    }
}
