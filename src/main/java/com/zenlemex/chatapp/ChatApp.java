/*
 * Application subclass that sets up the app's libraries and services when a process starts, and
 * handles a few app-wide events. The static block registers default pull-to-refresh header and
 * footer creators. onCreate then runs its setup steps in order, with several of them gated on
 * PrivacyUtils.canInitSDK. Only the main process registers with EventBus, initialises HttpManager,
 * pings the server and sets the video licence. The ping path shares okHttpClient and pingFailures
 * across retries; after repeated network failures it switches to the default domain and copies the
 * old cookies over. initThirdPartySdks is a separate one-time entry point that takes an Activity.
 */
package com.zenlemex.chatapp;

import android.app.Activity;
import android.content.Context;
import android.net.http.HttpResponseCache;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.orhanobut.logger.Logger;
import com.lormedex.calridex.activities.WelcomeActivity;
import com.lormedex.calridex.common.CustomerServiceUtil;
import com.lormedex.calridex.common.TimUtil;
import com.lormedex.calridex.common.cookie.CookieHelper;
import com.lormedex.calridex.config.DomainConfig;
import com.lormedex.calridex.event.OnServiceActivityEvent;
import com.lormedex.calridex.event.ShowCheckCodeEvent;
import com.lormedex.calridex.live.LiveSdkHelper;
import com.lormedex.calridex.live.LiveSdkInitializer;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.common.PrivacyUtils;
import com.gj.basemodule.image.ImageLoaderFacade;
import com.gj.basemodule.image.glide.GlideImageLoader;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.EmptyObserver;
import com.gj.basemodule.network.HttpManager;
import com.gj.basemodule.select_photo.AlbumLoaderImpl;
import com.gj.basemodule.utils.AppVersionUtils;
import com.gj.basemodule.utils.GTValidateRequest;
import com.gj.basemodule.utils.ObjectCache;
import com.zenlemex.chatpay.common.pay.ThirdPartyKeys;
import com.zenlemex.develop.crash.CrashReporterHelper;
import com.zenlemex.login.LoginHelper;
import com.zenlemex.login.common.BDADSUtil;
import com.zenlemex.login.common.BuglyUtil;
import com.zenlemex.login.common.JPushUtil;
import com.zenlemex.login.common.NetEaseUtil;
import com.zenlemex.login.common.ThirdPartyInitUtil;
import com.zenlemex.login.common.UMSocialUtil;
import com.zenlemex.login.common.UMUtil;
import com.zenlemex.login.model.MFConfig;
import com.llanyu.yll.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.tauth.Tencent;
import com.tencent.ugc.TXUGCBase;
import com.umeng.socialize.PlatformConfig;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import me.jessyan.autosize.AutoSizeConfig;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.zenlemex.core.EngineConfig;
import tv.zenlemex.core.EngineConfigHolder;
import tv.zenlemex.core.image.engine.GlideEngine;
import tv.zenlemex.core.log.LogUtils;
import tv.zenlemex.core.network.cookie.CookieJarImpl;
import tv.zenlemex.core.util.FileUtils;
import tv.zenlemex.core.util.IOUtils;
import tv.zenlemex.core.util.NetworkUtils;
import tv.zenlemex.core.util.UiUtils;

public class ChatApp extends BaseApp {
    private static final String TAG = "ChatApp";
    /**
     * Set in onCreate, so it is null until then.
     */
    public static ChatApp instance;
    public static DisplayMetrics displayMetrics;
    /**
     * Static guard for initThirdPartySdks; it is set before any SDK call, so every later call
     * returns at once.
     */
    private static boolean initialized;
    private OkHttpClient okHttpClient;
    /**
     * Counts network-type ping failures across retries. The shown code only ever increments it,
     * and a successful response does not reset it.
     */
    private int pingFailures = 0;

    static {
        // Runs once when the class loads, before onCreate. Refresh layouts created later get a
        // classic header and a classic footer with drawable size 20 unless they set their own.
        SmartRefreshLayout.setDefaultRefreshHeaderCreater((context, layout) -> createRefreshHeader(context, layout));
        SmartRefreshLayout.setDefaultRefreshFooterCreater((context, layout) -> createRefreshFooter(context, layout));
    }

    private static RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
        return new ClassicsHeader(context);
    }

    private static RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
        return (new ClassicsFooter(context)).setDrawableSize(20.0F);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is published before any setup step, so code those steps run can already reach
        // ChatApp.instance.
        instance = this;
        // Start time, used only for the elapsed-time log at the end of onCreate.
        long start = System.currentTimeMillis();
        Log.d(TAG, "onCreate start()----------- : " + start);

        // Tells AutoSize to ignore the system font scale when it adapts sizes.
        AutoSizeConfig.getInstance().setExcludeFontScale(true);
        displayMetrics = appContext.getResources().getDisplayMetrics();

        LoginHelper.init(this);
        loadPublicKey();
        // Loads the configs on a new thread without waiting, so they may still be loading while
        // the remaining steps run.
        loadConfigsInBackground();
        initLoginComponents();
        initShareSdks();
        initImageAndAlbum();

        // The cache is placed in the directory returned by FileUtils.getSvgaDir, capped at 10 *
        // 1024 * 1024 = 10485760 bytes. If installation fails, the error is only printed and
        // startup goes on.
        installHttpResponseCache();

        QbSdk.disableSensitiveApi();

        // Other processes of the app skip event registration, HttpManager setup, the ping and the
        // licence.
        if (AppVersionUtils.isMainProcess(this)) {
            // EventBus throws if the same subscriber registers twice, so the check keeps a
            // repeated onCreate path from failing.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            HttpManager.getInstance().init(this, Consts.BASE_URL_SERVER, false);
            // This must run after HttpManager.init, because the failure path reads and saves
            // cookies through HttpManager.
            pingServerWithDomainFallback();
            TXUGCBase.getInstance().setLicence(this,
                    UiUtils.getString(R.string.tencent_video_license),
                    UiUtils.getString(R.string.tencent_video_key));
        }

        bypassHiddenApiWarning();

        Log.d(TAG, "onCreate end()----------- : " + (System.currentTimeMillis() - start));
        CrashReporterHelper.INSTANCE.initialize();

        // Runs in every process, after the other steps, and passes the current privacy consent
        // state to JCollectionAuth.
        JCollectionAuth.setAuth(appContext, PrivacyUtils.canInitSDK());
    }

    /**
     * The first call initialises the listed SDKs on the caller's thread, then starts JPush and
     * ThirdPartyInitUtil on a new thread. Unlike the onCreate helpers, nothing here checks
     * PrivacyUtils.canInitSDK.
     */
    public static void initThirdPartySdks(Activity activity) {
        if (initialized) return;
        initialized = true;

        BuglyUtil.INSTANCE.init(appContext);
        CustomerServiceUtil.INSTANCE.init(appContext);
        UMUtil.INSTANCE.init(appContext);
        UMSocialUtil.INSTANCE.init(appContext);
        BDADSUtil.INSTANCE.init(activity);
        TimUtil.INSTANCE.init(appContext);
        LiveSdkHelper.INSTANCE.init();
        NetEaseUtil.INSTANCE.init(appContext);

        // Runs initBackgroundSdks on a fresh thread; EmptyObserver receives the result and any
        // error.
        io.reactivex.Observable.fromCallable((Callable<Integer>) () -> initBackgroundSdks()).subscribeOn(Schedulers.newThread()).subscribe(new EmptyObserver());
    }

    private static Integer initBackgroundSdks() throws Exception {
        JPushInterface.setDebugMode(false);
        JPushUtil.INSTANCE.init(appContext);
        ThirdPartyInitUtil.INSTANCE.init(appContext);
        // fromCallable in RxJava 2 rejects a null result, so a placeholder value is returned.
        return 0;
    }

    private void installHttpResponseCache() {
        try {
            HttpResponseCache.install(FileUtils.getSvgaDir(this), 10 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Pauses image loading while memory is low.
        ImageLoaderFacade.getInstance().pauseRequests(appContext);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Hands the trim level to the image loader, which decides what to release.
        ImageLoaderFacade.getInstance().trimMemory(appContext, level);
    }

    private void initLoginSdk() {
        if (PrivacyUtils.canInitSDK()) {
            BuglyUtil.INSTANCE.init(this);
        }
    }

    private void initCommonSdk() {
        if (PrivacyUtils.canInitSDK()) {
            CustomerServiceUtil.INSTANCE.init(this);
        }
    }

    private void initCalridexSdk() {
        if (PrivacyUtils.canInitSDK()) {
            TimUtil.INSTANCE.init(this);
        }
    }

    // Pings the current domain; after repeated network failures switches to the default domain and moves the cookies over.
    private void pingServerWithDomainFallback() {
        // When no network is available, the method returns without pinging and without counting a
        // failure.
        if (!NetworkUtils.isNetworkAvailable(this)) return;

        // The client is built on the first ping and reused by every retry. It uses 15-second
        // connect and read timeouts and stores cookies through CookieJarImpl.
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15L, TimeUnit.SECONDS)
                    .readTimeout(15L, TimeUnit.SECONDS)
                    .cookieJar(new CookieJarImpl(this))
                    .build();
        }

        // The domain is read fresh on each call, so a retry pings whatever domain is current at
        // that moment.
        String url = "https://" + AppLocalConfig.getInstance().domain + "/app/ping";
        Request request = new Request.Builder().url(url).build();
        // OkHttp runs the callbacks on its own thread. onFailure therefore moves to the main
        // thread, so pingFailures and the domain change are only touched there.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                UiUtils.runOnMain(() -> handlePingFailure(e));
            }

            private void handlePingFailure(IOException e) {
                // Only timeouts, refused connections and unknown hosts count; any other
                // IOException is dropped with no retry and no fallback.
                if (e instanceof SocketTimeoutException ||
                    e instanceof ConnectException ||
                    e instanceof UnknownHostException) {
                    pingFailures++;
                    // Failures 1 and 2 each schedule a new ping after 3 seconds. The third failure
                    // takes the fallback branch, so at most three pings are sent before the domain
                    // changes.
                    if (pingFailures <= 2) {
                        // The timer fires on an RxJava scheduler thread; observeOn brings the
                        // retry back to the main thread.
                        io.reactivex.Observable.timer(3L, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe((Consumer<Long>) l -> retryPing(l));
                    } else {
                        Logger.d("旧的Cookie域名：" + AppLocalConfig.getInstance().domain);
                        List<Cookie> allCookies = HttpManager.getInstance().getAllCookies();
                        for (Cookie cookie : allCookies) {
                            LogUtils.debug("旧Cookie", cookie.toString(), true);
                        }
                        // The old domain's cookies are read before setDomain replaces the domain
                        // they are keyed by.
                        List<Cookie> oldCookies = HttpManager.getInstance().getCookiesByUrl(AppLocalConfig.getInstance().domain);
                        if (oldCookies != null) {
                            for (Cookie cookie : oldCookies) {
                                Logger.d("旧Cookie: " + cookie.toString());
                            }
                        }
                        // Switch the stored domain first, then let Consts recompute its domains,
                        // so getCookieDomain below returns the new value.
                        AppLocalConfig.getInstance().setDomain(AppLocalConfig.getDefaultDomain());
                        Consts.resetDomain();
                        Logger.i("新域名。 " + Consts.getCookieDomain());
                        // Copies the old cookies under the new cookie domain.
                        // CookieHelper.syncCookies runs after the copy.
                        HttpManager.getInstance().saveCookies(oldCookies, Consts.getCookieDomain());
                        CookieHelper.syncCookies();
                        List<Cookie> newCookies = HttpManager.getInstance().getAllCookies();
                        for (Cookie cookie : newCookies) {
                            LogUtils.debug("新Cookie", cookie.toString(), true);
                        }
                    }
                }
            }

            private void retryPing(Long l) throws Exception {
                pingServerWithDomainFallback();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // On success, the response body is closed without being read.
                response.close();
            }
        });
    }

    private void initLoginComponents() {
        // preInit always runs; the full UMUtil.init waits for privacy consent.
        UMUtil.INSTANCE.preInit(this);
        if (PrivacyUtils.canInitSDK()) {
            UMUtil.INSTANCE.init(this);
        }
    }

    private void initImageAndAlbum() {
        // Glide backs both the core image engine and the image facade; bg_head_default is passed
        // to the loader.
        EngineConfigHolder.setConfig(new EngineConfig().setEngine(new GlideEngine()));
        ImageLoaderFacade.setLoader(new GlideImageLoader(R.drawable.bg_head_default));
        // The album picker uses AlbumLoaderImpl and the device's default locale.
        Album.initialize(AlbumConfig.newBuilder(this)
                .setAlbumLoader(new AlbumLoaderImpl())
                .setLocale(Locale.getDefault())
                .build());
    }

    private void initShareSdks() {
        // The social SDK and the Tencent permission flag are set only with consent, but the
        // platform keys below are registered either way.
        if (PrivacyUtils.canInitSDK()) {
            UMSocialUtil.INSTANCE.init(this);
            Tencent.setIsPermissionGranted(true);
        }

        PlatformConfig.setSinaWeibo(ThirdPartyKeys.SINA_APP_KEY, ThirdPartyKeys.SINA_APP_SECRET, "http://sns.whalecloud.com/sina2/callback");
        PlatformConfig.setWeixin(ThirdPartyKeys.WEIXIN_APP_ID, ThirdPartyKeys.WEIXIN_APP_SECRET);
        // The file provider authority is the application id plus ".fileprovider", which gives
        // com.llanyu.yll.fileprovider. The QQ provider below uses the same authority.
        PlatformConfig.setWXFileProvider(BuildConfig.APPLICATION_ID + ".fileprovider");
        PlatformConfig.setQQZone(ThirdPartyKeys.QQ_APP_ID, ThirdPartyKeys.QQ_APP_KEY);
        PlatformConfig.setQQFileProvider(BuildConfig.APPLICATION_ID + ".fileprovider");
    }

    private void initLiveSdk() {
        LiveSdkHelper.INSTANCE.init();
        LiveSdkInitializer.init(this);
    }

    private void loadConfigsInBackground() {
        // Runs on a plain thread that nobody joins. DomainConfig.getInstance() is called only so
        // the singleton gets created there.
        new Thread() {
            @Override
            public void run() {
                DomainConfig.getInstance();
                AppConfig.getInstance().init(appContext);
                UserInfoConfig.getInstance().init(appContext);
                MFConfig.getInstance().init(appContext);
            }
        }.start();
    }

    @Override
    public void onTerminate() {
        // Unregisters under the same main-process condition that onCreate used to register, then
        // ends the process with System.exit(0) after super.onTerminate().
        if (AppVersionUtils.isMainProcess(this) && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onTerminate();
        System.exit(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ShowCheckCodeEvent event) {
        // Nothing is done when there is no current activity reference or when the welcome screen
        // is in front.
        if (getCurrentActivityRef() != null && !(getCurrentActivityRef().get() instanceof WelcomeActivity)) {
            GTValidateRequest.getInstance().validate(getCurrentActivityRef());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void contactCustomerService(OnServiceActivityEvent event) {
        if (getCurrentActivityRef() != null && !(getCurrentActivityRef().get() instanceof WelcomeActivity)) {
            // CustomerServiceUtil.init is called on every request, before a service screen opens.
            CustomerServiceUtil.INSTANCE.init(appContext);
            // Without a bean, the service screen opens with no user; with one, it receives the
            // bean's uid, nickname and sex, with null as the last argument.
            if (event.getBean() == null) {
                CustomerServiceUtil.INSTANCE.toServiceActivity(getCurrentActivityRef().get());
            } else {
                CustomerServiceUtil.INSTANCE.toServiceActivity(getCurrentActivityRef().get(),
                        event.getBean().uid,
                        event.getBean().nickname,
                        event.getBean().sex,
                        null);
            }
        }
    }

    @Override
    public void onActivityChanged(WeakReference<Activity> activityWeakReference) {
        // The passed reference is ignored; appContext is reset to this Application on every
        // activity change.
        appContext = this;
    }

    /**
     * Reads the raw resource public_key into a buffer whose size comes from available(). It
     * removes the PEM begin and end markers and trims the result, then caches it under
     * "public_key". For "-----BEGIN PUBLIC KEY-----\nABC\n-----END PUBLIC KEY-----" the cached
     * value is "ABC"; line breaks inside the body stay. A read error is only printed, and the
     * stream is closed in every case.
     */
    private void loadPublicKey() {
        InputStream is = null;
        try {
            is = appContext.getResources().openRawResource(R.raw.public_key);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            String key = new String(buffer, "utf-8")
                    .replaceAll("-----BEGIN PUBLIC KEY-----|-----END PUBLIC KEY-----", "").trim();
            ObjectCache.put("public_key", key);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(is);
        }
    }

    /**
     * The first block looks up PackageParser$Package's String constructor and makes it accessible.
     * The second sets mHiddenApiWarningShown on the current ActivityThread to true, so the
     * platform treats its hidden-API warning as already shown. Each block catches its own
     * exception, so a failure in one does not skip the other.
     */
    private void bypassHiddenApiWarning() {
        try {
            Class<?> packageParserClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> constructor = packageParserClass.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = activityThreadClass.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
