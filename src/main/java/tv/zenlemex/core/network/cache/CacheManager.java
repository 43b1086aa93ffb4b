/*
 * Caches response strings per request in a CacheStore, here a DiskCache. Each key joins the URL
 * with either the string form of the query map or the request body. A String body is used as it
 * is, and any other body is turned into JSON. A read is wrapped in a cold Observable: when
 * subscribed, it looks up the key using the CacheControl's maximum age, emits at most one value,
 * then completes. The put methods must build keys exactly as the matching get methods do, or later
 * reads will miss.
 */
package tv.zenlemex.core.network.cache;

import android.content.Context;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import tv.zenlemex.core.network.annotation.CacheControl;
import tv.zenlemex.core.network.request.BodyParams;
import tv.zenlemex.core.util.JsonUtils;

/**
 * 缓存管理
 */
public class CacheManager {
    public static final String TAG = "Cache";

    private CacheStore store;

    public CacheManager(Context context) {
        store = new DiskCache(context);
    }

    public CacheManager(Context context, File file, int maxSize) {
        store = new DiskCache(context, file, maxSize);
    }

    private static String buildKeyWithParams(String url, Map<String, String> params) {
        // The key depends on the map's toString: for example, url "/list" with {page=1} gives
        // "/list{page=1}". A null params map throws NullPointerException.
        return url + params.toString();
    }

    private static String buildKey(String url, String body) {
        return url + body;
    }

    public static CacheControl getCacheAnnotation(Object service) {
        return service.getClass().getAnnotation(CacheControl.class);
    }

    public Observable<String> getWithParams(final String url,
                                            final Map<String, String> params,
                                            final CacheControl cacheControl) {

        final String key = buildKeyWithParams(url, params);
        return getCached(key, cacheControl);
    }

    public Observable<String> getWithBody(final String url,
                                          final BodyParams body,
                                          final CacheControl cacheControl) {

        // <url, json string>, <url, string>
        String key = body.value instanceof String ? buildKey(url, (String) body.value)
                : buildKey(url, JsonUtils.getInstance().toJson(body.value));
        return getCached(key, cacheControl);
    }

    public Observable<String> getCached(final String key,
                                        final CacheControl cacheControl) {
        // Nothing is read until something subscribes. An exception thrown by loadFromCache reaches
        // subscribers through onError.
        return Observable.create((ObservableOnSubscribe<String>) emitter -> loadFromCache(cacheControl, key, emitter));
    }

    private void loadFromCache(CacheControl cacheControl, String key, ObservableEmitter emitter) throws Exception {

        final long duration = cacheControl.duration();
        final TimeUnit unit = cacheControl.timeUnit();
        // cache timeout(Seconds)
        final long maxAge = unit.toSeconds(duration);
        final String cached = store.get(key, maxAge);
        if (cached != null) {
            Log.i(TAG, "get data from cache : " + key);
            emitter.onNext(cached);
        }
        // Completes even on a miss, so subscribers get an empty sequence rather than an error.
        emitter.onComplete();
    }

    public void putWithBody(String url, BodyParams body, String result) {

        if (body.value instanceof String) {
            put(buildKey(url, (String) body.value), result);
        } else {
            put(buildKey(url, JsonUtils.getInstance().toJson(body.value)), result);
        }
    }

    public void putWithParams(String url, Map<String, String> params, String result) {

        put(buildKeyWithParams(url, params), result);
    }

    public void put(String key, String value) {

        store.put(key, value);
        Log.i(TAG, "store cache : " + key);
    }
}
