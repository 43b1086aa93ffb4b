package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * Job (web pages): a screen opens a web address in UrlActivity, for a result when it gives a
 * request code; the page loads that address and back without history closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlActivityTest {

    @Test
    public void opensTheAddressForAResultAndClosesOnBack() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UrlActivity.start(host, "http://127.0.0.1:1/dist/vip.html", false, 256);

        ShadowActivity.IntentForResult started = Shadows.shadowOf(host).getNextStartedActivityForResult();
        assertEquals(256, started.requestCode);
        assertEquals(UrlActivity.class.getName(), started.intent.getComponent().getClassName());

        UrlActivity page = Robolectric.buildActivity(UrlActivity.class, started.intent).setup().get();
        assertEquals("http://127.0.0.1:1/dist/vip.html",
                Shadows.shadowOf(((android.webkit.WebView) page.findViewById(com.llanyu.yll.R.id.webview_simple))).getLastLoadedUrl());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void anEmptyAddressOpensNothing() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UrlActivity.start(host, "");
        Intent next = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(null, next);
    }

    @Test
    public void thePageCallsTheAppThroughTheBridge() {
        tv.zenlemex.core.util.UiUtils.setContext(org.robolectric.RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UrlActivity.start(host, "http://127.0.0.1:1/dist/invite.html", false, 256);
        UrlActivity page = Robolectric.buildActivity(UrlActivity.class,
                Shadows.shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        android.webkit.WebView web = page.findViewById(com.llanyu.yll.R.id.webview_simple);
        com.zenlemex.chatapp.common.jsbridge.IJavascriptInterface bridge =
                (com.zenlemex.chatapp.common.jsbridge.IJavascriptInterface) Shadows.shadowOf(web).getJavascriptInterface(UrlActivity.JS_NAME);

        bridge.setShareData("{\"title\":\"Invite\",\"link\":\"http://127.0.0.1:1/invite\"}");
        bridge.onShare();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("SocialShareDialog") != null);

        bridge.toUrl("http://127.0.0.1:1/dist/next.html");
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1:1/dist/next.html", Shadows.shadowOf(page).getNextStartedActivity().getStringExtra("extra_url"));

        bridge.successClose();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
    }
}
