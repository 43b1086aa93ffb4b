/*
 * Checks ApiClient against a StandInServer. setUp starts a fresh server with a config version,
 * then reinitialises the ApiClient singleton with that server's base URL, a CookieJarImpl and a
 * platform parameter. The tests then cover four cases: a post composed with
 * ObjectResponseTransformer returns code 0 and the data while keeping the PHPSESSID session; an
 * error answer becomes a NetworkException with code -100 and an ApiException cause; a stopped
 * server gives code -1 with an IOException cause; and a download disposed before it starts reports
 * no stray errors.
 */
package tv.zenlemex.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.annotations.SerializedName;
import com.llanyu.server.StandInServer;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.zenlemex.core.network.cookie.CookieJarImpl;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.HttpResponse;
import tv.zenlemex.core.network.response.Progress;
import tv.zenlemex.core.network.response.ObjectResponseTransformer;

/**
 * Job: a BaseRequest goes through ApiClient to the stand-in server (the session cookie kept by
 * the app's cookie jar); the transformer hands back the data, or a NetworkException (ApiException
 * cause) for an error answer or a failed connection.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /**
     * The field is sent under the key autoPickup with value 1; the setConfig call below is
     * expected to be answered with an error.
     */
    public static class SetConfigRequest extends BaseRequest {
        @SerializedName("autoPickup")
        public int autoPickup = 1;
    }

    private StandInServer server;
    private CookieJarImpl jar;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        server.store().config().put("version", "2.0");
        // Kept in a field so the tests can read the stored cookies directly.
        jar = new CookieJarImpl(RuntimeEnvironment.getApplication());
        Map<String, String> params = new HashMap<>();
        params.put("platform", "android");
        // The singleton is reinitialised for every test, so each one talks to its own new server's
        // address.
        ApiClient.getInstance().init(new RequestConfig.Builder(RuntimeEnvironment.getApplication())
                .baseUrl("http://" + server.domain())
                .cookieJar(jar)
                .cookieEnabled(true)
                .params(params)
                .build());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String url(String path) {
        return "http://" + server.domain() + path;
    }

    @Test
    public void requestGivesDataAndKeepsTheSession() {
        BaseRequest request = new BaseRequest();
        request.url = url("/mf/app/config");
        HttpResponse<HashMap> response = ApiClient.getInstance().post(request)
                .compose(new ObjectResponseTransformer<>(HashMap.class))
                .blockingFirst();
        // Code 0 is the success answer; the data map carries the version "2.0" that setUp put into
        // the store.
        assertEquals(0, response.code);
        assertEquals("2.0", response.data.get("version"));
        HttpUrl url = HttpUrl.parse(request.url);
        // The cookie is looked up under the request's own URL, where the jar saved it.
        String session = jar.getCookie(url, "PHPSESSID").value();

        ApiClient.getInstance().post(request).blockingFirst();
        // A second request leaves PHPSESSID unchanged, so both calls share one session.
        assertEquals(session, jar.getCookie(url, "PHPSESSID").value());
    }

    @Test
    public void errorAnswerBecomesApiException() {
        SetConfigRequest request = new SetConfigRequest();
        request.url = url("/mf/user/setConfig");
        try {
            ApiClient.getInstance().execute(request)
                    .compose(new ObjectResponseTransformer<>(Object.class))
                    .blockingFirst();
            // AssertionError is not a NetworkException, so it escapes the catch and fails the test
            // when no error came.
            throw new AssertionError("no error");
        } catch (NetworkException e) {
            assertTrue(e.getCause() instanceof ApiException);
            // -100 is the code the error answer carries through the transformer.
            assertEquals(-100, e.getCode());
        }
    }

    @Test
    public void failedConnectionBecomesNetworkException() {
        BaseRequest request = new BaseRequest();
        request.url = url("/mf/app/config");
        // Stopping the server first makes the connection itself fail. That failure surfaces as
        // code -1 with an IOException cause, rather than as an answer from the server.
        server.stop();
        try {
            ApiClient.getInstance().get(request).blockingFirst();
            throw new AssertionError("no error");
        } catch (NetworkException e) {
            assertTrue(e.getCause() instanceof java.io.IOException);
            assertEquals(-1, e.getCode());
        }
    }

    @Test
    public void cancelledDownloadEndsQuietly() {
        java.util.List<Throwable> undelivered = new java.util.ArrayList<>();
        // In RxJava 2, an error that arrives after disposal goes to RxJavaPlugins; collecting
        // those errors here lets the test see any that escape.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(undelivered::add);
        try {
            // the user closes the download before the answer comes
            ApiClient.getInstance().download(url("/mf/app/config"))
                    .subscribe(new io.reactivex.observers.DisposableObserver<Progress>() {
                        @Override
                        protected void onStart() {
                            // Disposing in onStart cancels the download before any request is
                            // answered, like a user closing it at once.
                            dispose();
                        }

                        @Override
                        public void onNext(Progress progress) {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
            assertTrue(undelivered.toString(), undelivered.isEmpty());
        } finally {
            // The default handler is restored even if the assertion fails, so later tests are
            // unaffected.
            io.reactivex.plugins.RxJavaPlugins.setErrorHandler(null);
        }
    }
}
