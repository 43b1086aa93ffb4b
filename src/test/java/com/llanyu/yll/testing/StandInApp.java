package com.llanyu.yll.testing;

import android.app.Application;

import com.gj.basemodule.BaseApp;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.network.HttpManager;
import com.llanyu.server.StandInServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.UiUtils;

/**
 * Test set-up: the stand-in server as the app's domain, and what the Application sets up at start
 * for the app's requests (its context, the log, the HTTP client with its cookie jar).
 */
public final class StandInApp {

    private StandInApp() {
    }

    public static StandInServer start(String tag) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UiUtils.setContext(app);
        BaseApp.appContext = app;
        Logger.initIfNeeded(tag);
        StandInServer server = StandInServer.start(0).useAsAppDomain();
        AppLocalConfig.getInstance().setDomain(server.domain());
        Consts.resetDomain();
        HttpManager.getInstance().init(app, Consts.BASE_URL_SERVER, false);
        return server;
    }

    public static void stop(StandInServer server) {
        server.stop();
        System.clearProperty("chatapp.domain");
        System.clearProperty("chatapp.scheme");
    }

    /** Runs the main looper until done holds, for at most five seconds. */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
