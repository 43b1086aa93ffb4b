/*
 * Checks that sendAppConfigEvent loads the app configuration from a StandInServer, keeps it in the
 * AppConfig singleton and posts it once on RxBus. The order of setup matters: the server's domain
 * goes into AppLocalConfig and Consts.resetDomain runs before HttpManager.init reads
 * Consts.BASE_URL_SERVER, and AppConfig is initialised before the sync fills it.
 */
package com.zenlemex.login.http;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.common.RxBus;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.network.HttpManager;
import com.llanyu.server.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.UiUtils;

/**
 * The login screen's config sync: the app configuration comes from the stand-in server, is kept in
 * AppConfig and goes out on the bus to the screens that wait for it.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigSyncTest {
    private StandInServer server;

    @After
    public void tearDown() {
        // The domain and scheme properties are cleared so a later test in the same JVM does not
        // inherit them.
        server.stop();
        System.clearProperty("chatapp.domain");
        System.clearProperty("chatapp.scheme");
    }

    @Test
    public void theConfigurationComesFromTheServerAndGoesOutOnTheBus() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UiUtils.setContext(app);
        Logger.initIfNeeded("ConfigSyncTest");
        server = StandInServer.start(0).useAsAppDomain();
        server.store().config().put("wallPaper", "");
        server.store().config().put("statDomain", "127.0.0.1");
        AppLocalConfig.getInstance().setDomain(server.domain());
        Consts.resetDomain();
        HttpManager.getInstance().init(app, Consts.BASE_URL_SERVER, false);
        AppConfig.getInstance().init(app);
        List<AppConfig> sent = new ArrayList<>();
        // Subscribing before the send means the event cannot be missed.
        Disposable d = RxBus.getInstance().toObservable(AppConfig.class).subscribe(sent::add);

        ChatAppConfigDataHelper.getInstance().sendAppConfigEvent();
        // Polls up to 250 times at 20 ms, about 5 s, idling the main looper each pass so
        // main-thread work can run; it stops at the first event.
        for (int i = 0; i < 250 && sent.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Disposing before the asserts keeps later posts from changing the list.
        d.dispose();

        assertEquals(1, sent.size());
        // The test itself never writes these two versions into the store; they reach AppConfig
        // through the sync.
        assertEquals("3", AppConfig.getInstance().levelConfigVersion);
        assertEquals("1", AppConfig.getInstance().medalsConfigVersion);
    }
}
