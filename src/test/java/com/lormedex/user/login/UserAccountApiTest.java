/*
 * Runs UserAccountApi and ConfigRepository against a local StandInServer. setUp points the app's
 * domain and ApiClient at that server. It also stores the raw public_key resource in ObjectCache
 * under "public_key", with the PEM marker lines removed, before any request that encrypts. Each
 * test drives its requests through await and then reads what the server recorded in its store: the
 * last SMS code for a phone, or the device reports in the "reports" area.
 */
package com.lormedex.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.gj.basemodule.common.Consts;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.utils.DeviceInfo;
import com.gj.basemodule.utils.ObjectCache;
import com.llanyu.server.LoginArea;
import com.llanyu.server.StandInServer;
import com.lormedex.calridex.response.LoginResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.RequestConfig;
import tv.zenlemex.core.util.UiUtils;

/**
 * Account requests: UserAccountApi asks the server (the stand-in) for an SMS code and signs in with
 * it, the phone number RSA-encrypted with the app's key; a wrong code is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAccountApiTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        Logger.initIfNeeded("test");
        server = StandInServer.start(0).useAsAppDomain();
        AppLocalConfig.getInstance().setDomain(server.domain());
        Consts.resetDomain();
        ApiClient.getInstance().init(new RequestConfig.Builder(RuntimeEnvironment.getApplication())
                .baseUrl("http://" + server.domain()).build());
        // What the application stores at start (ChatApp.loadPublicKey).
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(com.llanyu.yll.R.raw.public_key)) {
            // Only the BEGIN/END marker text is removed and the ends trimmed. Line breaks inside
            // the base64 body stay as they are.
            ObjectCache.put("public_key", new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replaceAll("-----BEGIN PUBLIC KEY-----|-----END PUBLIC KEY-----", "").trim());
        }
    }

    @After
    public void tearDown() {
        server.stop();
        // Both properties are cleared so no later test in the same JVM sees this server's values.
        System.clearProperty("chatapp.domain");
        System.clearProperty("chatapp.scheme");
    }

    /**
     * Subscribes, then polls every 20 ms for up to five seconds, idling the main looper, until a
     * value or an error arrives. On timeout it returns the observer unchanged, so the caller's
     * assertions report the failure rather than the wait.
     */
    private static <T> TestObserver<T> await(Observable<T> request) throws Exception {
        TestObserver<T> observer = request.test();
        long end = System.currentTimeMillis() + 5000;
        while (observer.valueCount() == 0 && observer.errorCount() == 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return observer;
    }

    @Test
    public void signsInWithTheSmsCode() throws Exception {
        String phone = "13800000007";
        await(UserAccountApi.getInstance().sendSmsCode(phone, "login")).assertNoErrors();
        // The code is read from the server's store rather than from a message, so the test knows
        // exactly which code was issued.
        String code = LoginArea.lastCode(server.store(), phone);
        assertNotNull(code);

        // Builds a wrong code in the same four-digit form. For example, "0420" parses to 420 and
        // becomes "0421", while "9999" wraps through % 10000 to "0000".
        String wrong = String.format("%04d", (Integer.parseInt(code) + 1) % 10000);
        TestObserver<LoginResponse> refused = await(UserAccountApi.getInstance().login(phone, wrong, ""));
        // The refusal arrives as exactly one error, not as a value.
        assertEquals(1, refused.errorCount());

        // The wrong attempt comes first, and the issued code is then still accepted with one
        // value.
        TestObserver<LoginResponse> login = await(UserAccountApi.getInstance().login(phone, code, ""));
        login.assertNoErrors();
        assertEquals(1, login.valueCount());
    }

    /**
     * The device reports at start (ConfigRepository): the device's ids reach the server
     * RSA-encrypted, never in plain text; the main screen's anti-cheat token reaches it too.
     */
    @Test
    public void reportsTheDevice() throws Exception {
        await(ConfigRepository.getInstance().reportDeviceId()).assertNoErrors();
        Map<String, Map<String, String>> reports = server.store().area("reports", ConcurrentHashMap::new);
        // After reportDeviceId the area holds exactly one report, which is then read as the only
        // entry.
        assertEquals(1, reports.size());
        Map<String, String> sent = reports.values().iterator().next();
        String mac = sent.get("mac");
        assertNotNull(mac);
        // The mac sent must not equal the device's own MAC string, so a plain-text value fails
        // here.
        assertNotEquals(DeviceInfo.getMacAddress(RuntimeEnvironment.getApplication()), mac);
        assertNotNull(sent.get("deviceId"));
        await(ConfigRepository.getInstance().reportWithToken("yd-token-1")).assertNoErrors();
        // The token report goes into the same area. Any entry whose "token" equals the given
        // string passes, whatever the entry count.
        assertTrue(reports.values().stream().anyMatch(r -> "yd-token-1".equals(r.get("token"))));
    }
}
