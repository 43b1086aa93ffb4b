package com.zenlemex.chatapp.match.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.calridex.audiochat.onevone.common.CallManager;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.websocket.service.GPushManager;
import com.llanyu.server.CallBook;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Speed dating of a male user: opening the page starts matching, the server pairs him with a
 * woman who has speed dating on and he calls her; when she refuses, matching goes on and he calls
 * again, and when she accepts the call page opens and the speed dating page closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class) // the app's base Application: it tracks the screens in front
public class MaleSpeedDatingJobTest {
    private StandInServer server;

    @After
    public void tearDown() throws InterruptedException {
        GPushManager.getInstance().disconnect();
        StandInApp.runUntil(() -> !GPushManager.getInstance().isRunning());
        StandInApp.stop(server);
        CallManager.getInstance().resetFlags();
    }

    @Test
    public void matchedWomanIsCalledAgainAfterARefusalAndTheAcceptedCallOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = StandInApp.start("MaleSpeedDatingJobTest");
        StandInSignIn.signIn(server, "13800138062");
        Store.Account me = server.store().accounts().get(0);
        me.profile.put("headPic", "http://127.0.0.1/me.png");
        Store.Account woman = server.store().createAccount();
        woman.profile.put("sex", 2);
        woman.profile.put("speedDating", true);
        AppConfig.getInstance().init(app);
        UserInfoConfig.getInstance().init(app);
        UserInfoConfig.getInstance().sex = 1;
        UserInfoConfig.getInstance().id = String.valueOf(me.uid); // as the login leaves them
        UserInfoConfig.getInstance().isLogin = true;
        AppLocalConfig.getInstance().setLogin(true);
        StandInApp.connectPush(server, me.uid); // as the app connects it after its start
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        CallBook calls = CallBook.of(server.store());

        VideoSpeedDatingActivity page = Robolectric.buildActivity(VideoSpeedDatingActivity.class).setup().get();
        StandInApp.runUntil(() -> calls.ringingFor(woman.uid) != null);
        assertEquals(Boolean.TRUE, me.profile.get("speedDating"));
        CallBook.Record first = calls.ringingFor(woman.uid);
        assertEquals(me.uid, first.fromUid);
        server.hub().receive(woman.uid, "{\"cmd\":\"refuseCall\",\"data\":{}}");
        StandInApp.runUntil(() -> calls.ringingFor(woman.uid) != null && calls.ringingFor(woman.uid) != first);

        server.hub().receive(woman.uid, "{\"cmd\":\"acceptCall\",\"data\":{\"uid\":\"" + me.uid + "\"}}");
        StandInApp.runUntil(page::isFinishing);
        assertTrue(page.isFinishing());
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(CallBook.RUNNING, calls.activeOf(me.uid).status);
    }
}
