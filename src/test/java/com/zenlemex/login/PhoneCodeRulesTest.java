/*
 * Two independent tests on bare Activity hosts. One calls the static
 * LoginProtocolHelper.requestPhoneAuth three times and records both the callbacks of a helper's
 * listener and the type passed to each request's own callback. The other starts a
 * CountDownTextView and moves Robolectric's main-looper clock forward to watch it count down and
 * recover.
 */
package com.zenlemex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.zenlemex.login.widgets.CountDownTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

/**
 * Rules of the phone sign-in: without one-tap (carrier) sign-in the login screen falls back to phone
 * and code, once per request; the "get code" button counts 60 seconds down and can't be pressed
 * meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneCodeRulesTest {

    @Test
    public void withoutOneTapSignInThePhoneLoginOpensOncePerRequest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        // Each callback under test appends a tag to events; the QQ and WeChat ones stay empty.
        LoginProtocolHelper helper = new LoginProtocolHelper(activity, new LoginProtocolListener() {
            public void onProtocolSwitch(int newType) { events.add("switch"); }
            public void onAgreeResult(boolean showHint) { events.add("agree"); }
            public void onPhoneFallback() { events.add("phone"); }
            public void onQqLoginClick() { }
            public void onWechatLoginClick() { }
            public void onJiguangToken(@NonNull String token) { events.add("token"); }
        });
        List<Integer> results = new ArrayList<>();

        // The static call reaches the listener of the helper built above (events gets "phone") and
        // answers with TYPE_FALLBACK.
        LoginProtocolHelper.requestPhoneAuth(activity, (type, phone) -> results.add(type));
        // still in progress: a second tap does nothing
        LoginProtocolHelper.requestPhoneAuth(activity, (type, phone) -> results.add(type));
        // Two requests gave one event and one result, so the second was dropped.
        assertEquals(List.of("phone"), events);
        assertEquals(List.of(LoginProtocolHelper.TYPE_FALLBACK), results);

        // Clearing the in-progress flag on the helper lets the next request through.
        helper.setLoginInProgress(false);
        LoginProtocolHelper.requestPhoneAuth(activity, (type, phone) -> results.add(type));
        assertEquals(List.of("phone", "phone"), events);
    }

    @Test
    public void getCodeButtonCountsDownAndComesBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CountDownTextView button = new CountDownTextView(activity);
        // The label the button must show again after the countdown.
        button.setText("获取验证码");

        // Disabled at once, before any simulated time passes.
        button.start();
        assertFalse(button.isEnabled());
        // After one simulated second the label shows the remaining-seconds text.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(button.getText().toString().endsWith("秒后重发"));

        // Sixty more seconds passes the end of the 60-second countdown, so the button is enabled
        // again with its label restored.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
    }
}
