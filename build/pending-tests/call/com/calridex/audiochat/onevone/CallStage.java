package com.calridex.audiochat.onevone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.gj.basemodule.BaseApp;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.websocket.service.GPushManager;
import com.gj.basemodule.websocket.service.GPushService;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import tv.zenlemex.core.util.UiUtils;

/**
 * The stage of a call test: the stand-in server with the signed-in user and a peer, and the
 * app's push socket connected to the server as the app connects it.
 */
final class CallStage {
    final StandInServer server;
    final Store.Account me;
    final Store.Account peer;
    final Application app;

    CallStage() throws Exception {
        server = StandInServer.start(0).useAsAppDomain();
        me = server.store().createAccount();
        me.profile.put("nickname", "Max");
        peer = server.store().createAccount();
        peer.profile.put("nickname", "Lily");
        app = RuntimeEnvironment.getApplication();
        UiUtils.setContext(app);
        BaseApp.appContext = app;
        UserInfoConfig.getInstance().id = String.valueOf(me.uid);
        UserInfoConfig.getInstance().isLogin = true;
        // The push socket's address setting points at the stand-in.
        app.getSharedPreferences("cfg", Context.MODE_PRIVATE).edit()
                .putString("ws", "[\"" + server.wsAddress() + "\"]")
                .putString("lastWs", server.wsAddress())
                .commit();
        GPushService service = Robolectric.setupService(GPushService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, GPushService.class), service.onBind(new Intent(app, GPushService.class)));
        GPushManager.getInstance().bindMessageService(app);
        await(() -> server.hub().isConnected(me.uid));
    }

    /** Runs the main looper until the condition holds; the socket answers on its own threads. */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** A command of the peer's own client. */
    void peerSends(String cmd, String data) {
        server.hub().receive(peer.uid, "{\"cmd\":\"" + cmd + "\",\"data\":" + data + "}");
    }

    void stop() {
        server.stop();
    }
}
