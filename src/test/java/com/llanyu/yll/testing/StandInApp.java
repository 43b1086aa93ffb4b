package com.llanyu.yll.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.alibaba.android.arouter.launcher.ARouter;

import com.gj.basemodule.BaseApp;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.network.HttpManager;
import com.gj.basemodule.websocket.service.GPushManager;
import com.gj.basemodule.websocket.service.GPushService;
import com.llanyu.server.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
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
        // The file provider keeps the folders it read first in a static map, from an earlier test of the
        // JVM, and each test's Application has folders of its own: it reads this one's
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        StandInServer server = StandInServer.start(0).useAsAppDomain();
        AppLocalConfig.getInstance().setDomain(server.domain());
        Consts.resetDomain();
        HttpManager.getInstance().init(app, Consts.BASE_URL_SERVER, false);
        return server;
    }

    /** Lays the activity's window out at the size of the phone's screen, as the phone draws it. */
    public static void layOut(android.app.Activity activity) {
        android.util.DisplayMetrics phone = activity.getResources().getDisplayMetrics();
        android.view.View window = activity.getWindow().getDecorView();
        window.measure(android.view.View.MeasureSpec.makeMeasureSpec(phone.widthPixels, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(phone.heightPixels, android.view.View.MeasureSpec.EXACTLY));
        window.layout(0, 0, phone.widthPixels, phone.heightPixels);
    }

    public static void stop(StandInServer server) {
        server.stop();
        System.clearProperty("chatapp.domain");
        System.clearProperty("chatapp.scheme");
        System.clearProperty("jpush.cloud");
    }

    /**
     * ARouter started on this test's Application, as the app starts it. Its state is static and kept from
     * the first Application of the JVM, so it is reset first (destroy works in debug mode only).
     */
    public static void startRouter() {
        Application app = RuntimeEnvironment.getApplication();
        // ARouter reads the app's version when it starts; the manifest here names none.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        ARouter.openDebug();
        ARouter.init(app); // nothing when an earlier test has started it
        ARouter.getInstance().destroy();
        ARouter.init(app);
        // Debug mode would also toast each route that is not in the build: back to the app's own mode.
        try {
            Field debuggable = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("debuggable");
            debuggable.setAccessible(true);
            debuggable.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The push socket of the signed-in user connected to the stand-in; its address comes from the server list setting. */
    public static void connectPush(StandInServer server, long uid) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        String ws = server.wsAddress();
        app.getSharedPreferences("cfg", Context.MODE_PRIVATE).edit()
                .putString("ws", "[\"" + ws + "\"]").putString("lastWs", ws).commit();
        GPushService service = Robolectric.setupService(GPushService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GPushService.class),
                service.onBind(new Intent(app, GPushService.class)));
        GPushManager.getInstance().bindMessageService(app);
        runUntil(() -> server.hub().isConnected(uid));
    }

    /** Runs the main looper until done holds, for at most fifteen seconds. */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
