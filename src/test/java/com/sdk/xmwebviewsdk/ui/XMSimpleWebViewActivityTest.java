package com.sdk.xmwebviewsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.sdk.xmwebviewsdk.R;
import com.sdk.xmwebviewsdk.view.XMWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The service web page opens in XMSimpleWebViewActivity with its JS bridge ("AndroidXM"); the
 * page's hang-up event closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class XMSimpleWebViewActivityTest {

    @Test
    public void opensThePageAndClosesOnTheHangUpEventOfTheBridge() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XMSimpleWebViewActivity.class);
        intent.putExtra("url", "http://127.0.0.1/service.html");
        intent.putExtra("isShowTitle", true);
        XMSimpleWebViewActivity activity = Robolectric.buildActivity(XMSimpleWebViewActivity.class, intent).setup().get();

        XMWebView webView = activity.findViewById(R.id.mWebView);
        assertEquals("http://127.0.0.1/service.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.titleView).getVisibility());

        Object bridge = shadowOf(webView).getJavascriptInterface("AndroidXM");
        assertNotNull(bridge);
        assertFalse(activity.isFinishing());
        java.lang.reflect.Method webrtcEvent = bridge.getClass().getMethod("webrtcEvent", String.class);
        webrtcEvent.setAccessible(true);
        webrtcEvent.invoke(bridge, "{\"eventType\":\"callBye\"}");
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
