package com.llanyu.yll.testing;

import com.gj.basemodule.BaseApp;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.llanyu.server.StandInServer;


import org.robolectric.RuntimeEnvironment;

import tv.zenlemex.core.image.engine.GlideEngine;
import tv.zenlemex.core.image.ImageManager;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.RequestConfig;
import tv.zenlemex.core.network.cookie.CookieJarImpl;
import tv.zenlemex.core.util.UiUtils;

/**
 * Test set-up: the app on a fresh stand-in server, signed in by phone, as the app's start and
 * login leave it; the caller stops it with StandInApp.stop.
 */
public final class SignedInApp {

    private SignedInApp() {
    }

    public static StandInServer start(String phone) throws Exception {
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        BaseApp.appContext = RuntimeEnvironment.getApplication();
        Logger.initIfNeeded("SignedInApp");
        ImageManager.getInstance().setEngine(new GlideEngine());
        StandInServer server = StandInServer.start(0).useAsAppDomain();
        AppLocalConfig.getInstance().setDomain(server.domain());
        Consts.resetDomain();
        ApiClient.getInstance().init(new RequestConfig.Builder(RuntimeEnvironment.getApplication())
                .baseUrl("http://" + server.domain())
                .cookieJar(new CookieJarImpl(RuntimeEnvironment.getApplication()))
                .cookieEnabled(true)
                .build());
        StandInSignIn.signIn(server, phone);
        // The tap guard (UiUtils.isRapidCall) keeps the last tap's time in a static field, which
        // outlives a test: start as a fresh process does.
        java.lang.reflect.Field lastTap = UiUtils.class.getDeclaredField("mLastCallTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);
        return server;
    }
}
