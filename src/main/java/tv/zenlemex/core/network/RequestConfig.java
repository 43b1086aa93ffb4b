/*
 * Collects network settings through a Builder and copies them into final fields that ApiClient
 * reads directly within the package. The config keeps the Builder's own header, param and
 * interceptor collections, not copies. Changing a Builder after build therefore also changes the
 * configs it already built.
 */
package tv.zenlemex.core.network;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CookieJar;
import okhttp3.Interceptor;

/**
 * Settings of the network layer, handed to {@link ApiClient#init(RequestConfig)}.
 */
public class RequestConfig {

    final Context context;
    final String baseUrl;
    final CookieJar cookieJar;
    /**
     * The cookie jar takes effect only when this is true and cookieJar is non-null.
     */
    final boolean cookieEnabled;
    final Map<String, String> headers;
    /**
     * ApiClient hands these to CommonParamsInterceptor.
     */
    final Map<String, String> params;
    /**
     * Added after the header and param interceptors, in list order.
     */
    final List<Interceptor> interceptors;
    final boolean retryOnConnectionFailure;
    final long connectTimeout;
    final long readTimeout;
    final long writeTimeout;
    /**
     * Unit of all three timeouts; with the Builder defaults each is 10 seconds.
     */
    final TimeUnit timeUnit;

    private RequestConfig(Builder builder) {
        this.context = builder.context;
        this.baseUrl = builder.baseUrl;
        this.cookieJar = builder.cookieJar;
        this.cookieEnabled = builder.cookieEnabled;
        this.headers = builder.headers;
        this.params = builder.params;
        this.interceptors = builder.interceptors;
        this.retryOnConnectionFailure = builder.retryOnConnectionFailure;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.writeTimeout = builder.writeTimeout;
        this.timeUnit = builder.timeUnit;
    }

    public static class Builder {
        private final Context context;
        private String baseUrl;
        private CookieJar cookieJar;
        private boolean cookieEnabled;
        private final Map<String, String> headers = new HashMap<>();
        private final Map<String, String> params = new HashMap<>();
        private final List<Interceptor> interceptors = new ArrayList<>();
        /**
         * False unless set, so OkHttp does not retry a failed connection on its own.
         */
        private boolean retryOnConnectionFailure;
        /**
         * Each timeout is 10 of timeUnit, which starts as seconds; calling only
         * timeUnit(MILLISECONDS) makes all three 10 ms.
         */
        private long connectTimeout = 10;
        private long readTimeout = 10;
        private long writeTimeout = 10;
        private TimeUnit timeUnit = TimeUnit.SECONDS;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Any URL may be given; ApiClient adds a trailing "/" and uses the loopback address when
         * none is set.
         */
        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder cookieJar(CookieJar cookieJar) {
            this.cookieJar = cookieJar;
            return this;
        }

        public Builder cookieEnabled(boolean cookieEnabled) {
            this.cookieEnabled = cookieEnabled;
            return this;
        }

        public Builder header(String name, String value) {
            // A later call with the same name replaces the earlier value.
            headers.put(name, value);
            return this;
        }

        public Builder params(Map<String, String> params) {
            // Adds to the collected params: keys already present are overwritten, and the others
            // are kept.
            this.params.putAll(params);
            return this;
        }

        public Builder interceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder retryOnConnectionFailure(boolean retry) {
            this.retryOnConnectionFailure = retry;
            return this;
        }

        public Builder connectTimeout(long timeout) {
            this.connectTimeout = timeout;
            return this;
        }

        public Builder readTimeout(long timeout) {
            this.readTimeout = timeout;
            return this;
        }

        public Builder writeTimeout(long timeout) {
            this.writeTimeout = timeout;
            return this;
        }

        public Builder timeUnit(TimeUnit timeUnit) {
            this.timeUnit = timeUnit;
            return this;
        }

        public RequestConfig build() {
            return new RequestConfig(this);
        }
    }
}
