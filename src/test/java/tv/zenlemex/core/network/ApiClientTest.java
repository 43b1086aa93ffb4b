package tv.zenlemex.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.gj.basemodule.common.Consts;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.network.HttpManager;
import com.google.gson.annotations.SerializedName;
import com.llanyu.server.StandInServer;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.HttpResponse;
import tv.zenlemex.core.network.response.ObjectResponseTransformer;
import tv.zenlemex.core.util.UiUtils;

/**
 * Job: a BaseRequest goes through HttpManager/ApiClient to the stand-in server (reached through the
 * app's domain setting; the session cookie kept by the app's cookie jar); the transformer hands
 * back the data, or a NetworkException (ApiException cause) for an error answer or a failed
 * connection.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    public static class SetConfigRequest extends BaseRequest {
        @SerializedName("autoPickup")
        public int autoPickup = 1;
    }

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UiUtils.setContext(app);
        server = StandInServer.start(0).useAsAppDomain();
        server.store().config().put("version", "2.0");
        AppLocalConfig.getInstance().setDomain(server.domain());
        Consts.resetDomain();
        HttpManager.getInstance().init(app, Consts.BASE_URL_SERVER, false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void requestGivesDataAndKeepsTheSession() {
        BaseRequest request = new BaseRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.appConfigPath);
        HttpResponse<HashMap> response = ApiClient.getInstance().post(request)
                .compose(new ObjectResponseTransformer<>(HashMap.class))
                .blockingFirst();
        assertEquals(0, response.code);
        assertEquals("2.0", response.data.get("version"));
        String session = HttpManager.getInstance().getCookie(HttpManager.CookieNames.sessionCookieName);
        assertNotNull(session);

        ApiClient.getInstance().post(request).blockingFirst();
        assertEquals(session, HttpManager.getInstance().getCookie(HttpManager.CookieNames.sessionCookieName));
    }

    @Test
    public void errorAnswerBecomesApiException() {
        SetConfigRequest request = new SetConfigRequest();
        request.url = ApiPaths.serverUrl("/mf/user/setConfig");
        try {
            ApiClient.getInstance().execute(request)
                    .compose(new ObjectResponseTransformer<>(Object.class))
                    .blockingFirst();
            throw new AssertionError("no error");
        } catch (NetworkException e) {
            assertTrue(e.getCause() instanceof ApiException);
            assertEquals(-100, e.getCode());
        }
    }

    @Test
    public void failedConnectionBecomesNetworkException() {
        BaseRequest request = new BaseRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.appConfigPath);
        server.stop();
        try {
            ApiClient.getInstance().get(request).blockingFirst();
            throw new AssertionError("no error");
        } catch (NetworkException e) {
            assertTrue(e.getCause() instanceof java.io.IOException);
            assertEquals(-1, e.getCode());
        }
    }
}
