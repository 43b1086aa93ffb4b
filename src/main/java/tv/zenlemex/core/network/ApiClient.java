/*
 * Holds one OkHttpClient and one RequestExecutor, both built by init from a RequestConfig. The
 * BaseRequest methods go through the executor, and the URL-only methods use the OkHttpClient
 * directly. Every public call is deferred, so nothing runs and init is not checked until
 * subscribe, and every error is passed through NetworkException.wrap. Several methods are only
 * other names for get, post and download.
 */
package tv.zenlemex.core.network;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import tv.zenlemex.core.network.exception.ApiExceptionMapper;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.interceptor.CommonParamsInterceptor;
import tv.zenlemex.core.network.interceptor.HeaderInterceptor;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.request.BodyFactory;
import tv.zenlemex.core.network.request.RequestExecutor;
import tv.zenlemex.core.network.response.Progress;

/**
 * Entry to the network layer: {@link #init(RequestConfig)} once at start, then requests built
 * from {@link BaseRequest} objects. Every failure reaches the subscriber as a
 * {@link NetworkException} (its cause an ApiException when the server answered with an error
 * code).
 */
public class ApiClient {

    /**
     * Null until init; each later init call replaces both the client and the executor.
     */
    private OkHttpClient okHttpClient;
    private RequestExecutor executor;

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final ApiClient INSTANCE = new ApiClient();
    }

    /**
     * Interceptors run in the order added: headers, then common params, then the config's own
     * list. A cookie jar is used only when cookies are enabled and a jar was given.
     */
    public synchronized void init(RequestConfig config) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeout, config.timeUnit)
                .readTimeout(config.readTimeout, config.timeUnit)
                .writeTimeout(config.writeTimeout, config.timeUnit)
                .retryOnConnectionFailure(config.retryOnConnectionFailure)
                .addInterceptor(new HeaderInterceptor(config.headers))
                .addInterceptor(new CommonParamsInterceptor(config.params));
        for (okhttp3.Interceptor interceptor : config.interceptors) {
            builder.addInterceptor(interceptor);
        }
        if (config.cookieEnabled && config.cookieJar != null) {
            builder.cookieJar(config.cookieJar);
        }
        okHttpClient = builder.build();
        String baseUrl = config.baseUrl == null ? "http://127.0.0.1/" : config.baseUrl;
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // The executor receives Retrofit's create method, so it builds the service interfaces it
        // needs from this Retrofit.
        executor = new RequestExecutor(retrofit::create);
    }

    private RequestExecutor executor() {
        // Callers reach this only inside a deferred call, so a missing init arrives as an
        // Observable error and not as a throw at call time.
        if (executor == null) {
            throw new IllegalStateException("ApiClient.init has not been called");
        }
        return executor;
    }

    private static <T> Observable<T> wrap(java.util.concurrent.Callable<Observable<T>> call) {
        // defer runs the call on each subscription, so exceptions from building or running the
        // request become onError; onErrorResumeNext then replaces each error with
        // NetworkException.wrap of it.
        return Observable.defer(call)
                .onErrorResumeNext((Function<Throwable, Observable<T>>) e -> Observable.error(NetworkException.wrap(e)));
    }

    /** GET with the request's fields as query parameters; the body text. */
    public Observable<String> get(BaseRequest request) {
        return wrap(() -> executor().requestString(request));
    }

    public Observable<String> executeGet(BaseRequest request) {
        return get(request);
    }

    public Observable<String> requestString(BaseRequest request) {
        return get(request);
    }

    /** POST with the request's fields as form fields; the body text. */
    public Observable<String> post(BaseRequest request) {
        return wrap(() -> executor().postString(request));
    }

    public Observable<String> execute(BaseRequest request) {
        return post(request);
    }

    public Observable<String> request(BaseRequest request) {
        return post(request);
    }

    public Observable<String> requestWithParams(BaseRequest request) {
        return post(request);
    }

    /** Multipart POST of the request's upload fields (a plain form post without any). */
    public Observable<String> upload(BaseRequest request) {
        return wrap(() -> executor().upload(request));
    }

    /** Multipart POST of one file under the field "file"; hands on the file once accepted. */
    public Observable<File> upload(String url, File file) {
        return wrap(() -> {
            // The file part is sent as generic bytes, with no other form fields.
            okhttp3.RequestBody body = BodyFactory.createMultipartBody(Collections.emptyMap(), "file", file,
                    MediaType.parse("application/octet-stream"));
            Request request = new Request.Builder().url(url).post(body).build();
            return Observable.fromCallable(() -> {
                // try-with-resources closes the response, and with it the body, on every path.
                try (okhttp3.Response response = okHttpClient.newCall(request).execute()) {
                    // A non-2xx status fails before the body is read; for a 2xx answer, the body
                    // text goes to ApiExceptionMapper, and the file is handed on only if that
                    // returns without throwing.
                    if (!response.isSuccessful()) {
                        throw new java.io.IOException("HTTP " + response.code());
                    }
                    new ApiExceptionMapper().apply(response.body().string());
                    return file;
                }
            });
        });
    }

    public Observable<File> download(String url, File file) {
        return wrap(() -> executor().downloadFile(url, file));
    }

    public Observable<File> downloadFile(String url, File file) {
        return download(url, file);
    }

    public Observable<byte[]> downloadBytes(String url) {
        return wrap(() -> Observable.fromCallable(() -> {
            Request request = new Request.Builder().url(url).build();
            try (okhttp3.Response response = okHttpClient.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new java.io.IOException("HTTP " + response.code());
                }
                // bytes() reads the whole body into one array before it is emitted.
                return response.body().bytes();
            }
        }));
    }

    /**
     * Download with progress: one event when the answer starts (its length known), then a done
     * event carrying the open body for the caller to save.
     */
    public Observable<Progress> download(String url) {
        return wrap(() -> Observable.create(emitter -> {
            Request request = new Request.Builder().url(url).build();
            okhttp3.Call call = okHttpClient.newCall(request);
            // Disposing the subscription cancels the call; execute then throws an IOException,
            // which is dropped because nobody is listening any more.
            emitter.setCancellable(call::cancel);
            okhttp3.Response response;
            try {
                response = call.execute();
            } catch (java.io.IOException e) {
                if (emitter.isDisposed()) {
                    return;
                }
                throw e;
            }
            ResponseBody body = response.body();
            // On failure the response is closed here; on success the body stays open and belongs
            // to the subscriber, which must read and close it.
            if (!response.isSuccessful() || body == null) {
                response.close();
                throw new java.io.IOException("HTTP " + response.code());
            }
            // contentLength is -1 when the server sends no length, and both events then carry -1
            // as the total.
            long total = body.contentLength();
            emitter.onNext(new Progress(total, 0, false, null));
            emitter.onNext(new Progress(total, total, true, body));
            emitter.onComplete();
        }));
    }
}
