/*
 * A process-wide singleton that sets up the network stack in one call: logging, common request
 * params, a shared cookie jar, the ApiClient config and the image engine. After init it fronts
 * cookie reads and writes by delegating to a CookieSync built around the same jar that is handed
 * to RequestConfig. init must run first, because until then cookieSync is null.
 */
package com.gj.basemodule.network;

import android.content.Context;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.orhanobut.logger.LogcatLogStrategy;
import com.orhanobut.logger.Logger;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.utils.AppVersionUtils;
import com.gj.basemodule.utils.ChannelUtils;
import com.gj.basemodule.utils.DeviceInfo;
import com.gj.basemodule.utils.ScreenUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;

import tv.zenlemex.core.image.ImageManager;
import tv.zenlemex.core.image.engine.GlideEngine;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.RequestConfig;
import tv.zenlemex.core.network.cookie.CookieJarImpl;

/**
 * Call {@link #init(Context, String, boolean)} method to initialize the network layer
 * <p>
 * Call {@link #getCookie(String)} method to retrieve Cookie
 * </p>
 */
public class HttpManager {


    /**
     * This field is null until init runs. Every delegating method below dereferences it, and only
     * getCookie catches the resulting exception and returns null.
     */
    private CookieSync cookieSync;

    private HttpManager() {
    }

    public static HttpManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder-class idiom: the JVM creates INSTANCE on the first getInstance call, and
     * class-initialization locking makes this thread-safe without explicit synchronization.
     */
    private static class SingletonHolder {
        private static final HttpManager INSTANCE = new HttpManager();
    }

    /**
     * Order matters here. The cookie sync runs on the jar before ApiClient is initialised with the
     * config that holds it, so copied cookies are already stored when ApiClient starts using that
     * jar.
     */
    public void init(Context context, String baseurl, boolean isDebug) {
        initLogger(isDebug);

        Map<String, String> params = new HashMap<>();
        params.put("version", AppVersionUtils.getVersionName());
        params.put("platform", "android");
        params.put("packageId", Constants.PACKAGE_ID);
        params.put("channel", ChannelUtils.getChannel(context));
        // UTF-8 is always supported, so the catch is not expected to run. If it did, deviceName
        // would simply be left out of params.
        try {
            params.put("deviceName", URLEncoder.encode(DeviceInfo.getDeviceName(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
        params.put("androidVersion", DeviceInfo.getAndroidVersion());
        // Passing the application context keeps the jar from holding a shorter-lived Activity
        // context.
        CookieJarImpl cookieJar = new CookieJarImpl(context.getApplicationContext());
        //默认的builder
        RequestConfig requestConfig = new RequestConfig.Builder(context)
                .baseUrl(baseurl)
                .cookieJar(cookieJar)
                .cookieEnabled(true)
                .header("User-Agent", ScreenUtils.getUserAgent())
                .params(params)
                .interceptor(new HttpTimeInterceptor()) //用于埋点http 请求耗时
                .retryOnConnectionFailure(true)
                .connectTimeout(30)
                .readTimeout(30)
                .writeTimeout(60)
                .timeUnit(TimeUnit.SECONDS)
                .build();

        // The same jar object given to RequestConfig is wrapped here, so cookie reads and writes
        // through this class see the client's cookie store.
        cookieSync = new CookieSync(cookieJar);
        //同步一下Cookie
        cookieSync.syncCookies();

        ApiClient.getInstance().init(requestConfig);
        //using glide engine
        ImageManager.getInstance().setEngine(new GlideEngine());
    }

    /**
     * An adapter is added only when isDebug is true; with none registered, the orhanobut Logger
     * calls in CookieSync produce no output. Each call to this method adds one more adapter.
     */
    private void initLogger(final boolean isDebug) {
        if (isDebug) {
            PrettyFormatStrategy logConfig = PrettyFormatStrategy.newBuilder()
                    .logStrategy(new LogcatLogStrategy())
                    .methodCount(1)
                    .showThreadInfo(true)
                    .tag("Seven")
                    .build();

            AndroidLogAdapter logAdapter = new AndroidLogAdapter(logConfig);
            Logger.addLogAdapter(logAdapter);
        }
    }

    /**
     * 根据Cookie名称返回已保存的Cookie值，为空则为null
     *
     * @param cookieName cookie名称
     * @return 保存的Cookie值
     */
    public String getCookie(String cookieName) {
        // Exceptions from the lookup, including calls made before init, are printed and turned
        // into a null result.
        try {
            return cookieSync.getCookieValue(cookieName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<Cookie> getCookiesByUrl(String url) {
        return cookieSync.getCookiesByUrl(url);
    }

    /**
     * 保存cookies，domain 不带协议
     */
    public void saveCookies(List<Cookie> cookies, String domain) {
        cookieSync.saveCookies(cookies, domain);
    }

    public List<Cookie> getAllCookies() {
        return cookieSync.getAllCookies();
    }

    public List<Cookie> getCookiesByDomain(String domain) {
        return cookieSync.getCookiesByDomain(domain);
    }

    /**
     * Cookie names shared across the module; userIdCookieName is the name CookieSync matches when
     * choosing which domain's cookies to back up.
     */
    public interface CookieNames {

        String sessionCookieName = "PHPSESSID";

        String userIdCookieName = "uid";

    }
}
