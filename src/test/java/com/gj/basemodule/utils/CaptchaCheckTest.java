/*
 * Runs the captcha check end to end against a local StandInServer that the app's domain points at.
 * The outcome is collected from the ValidateEvent posted on the default EventBus. The test polls
 * the main looper until a result arrives, checks that the dialog was shown, and then replays the
 * used challenge with a direct form POST to show that the server refuses it.
 */
package com.gj.basemodule.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.gj.basemodule.common.Consts;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.network.ApiPaths;
import com.geetest.sdk.Bind.CaptchaController;
import com.geetest.sdk.Bind.CaptchaDialog;
import com.llanyu.server.StandInServer;
import com.lormedex.calridex.event.ValidateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.UiUtils;

/**
 * The captcha job: GTValidateRequest runs the GeeTest controller against the app's server (the
 * stand-in), which hands out a challenge and checks the answer; a used challenge is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptchaCheckTest {

    private StandInServer server;
    /**
     * Filled by onValidate, with one entry for each ValidateEvent received while this test is
     * registered on the bus.
     */
    private final List<Boolean> results = new ArrayList<>();

    @Subscribe
    public void onValidate(ValidateEvent event) {
        results.add(event.getSuccess());
    }

    @Before
    public void setUp() throws Exception {
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        Logger.initIfNeeded("test");
        // Port 0 lets the server pick a free port. The stored domain is set first and
        // Consts.resetDomain runs after it, so the app's URLs are built from this server.
        server = StandInServer.start(0).useAsAppDomain();
        AppLocalConfig.getInstance().setDomain(server.domain());
        Consts.resetDomain();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering stops this instance from receiving events after the test, and clearing the
        // two domain properties keeps later tests from inheriting them.
        EventBus.getDefault().unregister(this);
        server.stop();
        System.clearProperty("chatapp.domain");
        System.clearProperty("chatapp.scheme");
    }

    @Test
    public void checkPassesOnceThroughTheServer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GTValidateRequest.getInstance().validate(new WeakReference<>(activity));

        // Validation answers asynchronously, so the loop idles the main looper every 20 ms for at
        // most 10 seconds; exactly one true result must arrive.
        long end = System.currentTimeMillis() + 10000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(List.of(true), results);
        CaptchaDialog dialog = GTValidateRequest.getInstance().gt3GeetestUtils.getDialog();
        assertNotNull(dialog);
        assertTrue(dialog.shown);

        // The same answer again: the challenge was used up, so the server refuses it.
        JSONObject stats = GTValidateRequest.getInstance().gt3GeetestUtils.buildParams("");
        // The challenge is read back from gt3GeetestUtils and its validate value is derived with
        // CaptchaController.md5; the seccode is URL-encoded because it holds a '|' separator.
        String challenge = stats.getString("challenge");
        String validate = CaptchaController.md5(challenge);
        String form = "geetest_challenge=" + challenge + "&geetest_validate=" + validate
                + "&geetest_seccode=" + URLEncoder.encode(validate + "|jordan", "UTF-8");
        JSONObject again = new JSONObject(post(ApiPaths.serverUrl(ApiPaths.vcodeVerifyCodePath), form));
        assertEquals(1, again.getInt("errno"));
    }

    /**
     * Sends form as a url-encoded POST body and returns the whole response body as UTF-8 text.
     * HttpURLConnection throws from getInputStream on an error status, so the refusal must arrive
     * as a normal response carrying errno.
     */
    private static String post(String url, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            in.transferTo(buffer);
            return buffer.toString("UTF-8");
        }
    }
}
