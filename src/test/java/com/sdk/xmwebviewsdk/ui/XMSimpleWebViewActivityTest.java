/*
 * Starts XMSimpleWebViewActivity from an intent carrying the page URL and inspects its XMWebView
 * through Robolectric's shadow. Its "AndroidXM" JavaScript interface is fetched from that shadow,
 * and its webrtcEvent method is called by reflection with the strings a page would send. The
 * second test also feeds the web view client a main-frame load error. It then follows, in order,
 * the error view's reload, a malformed event, and the clientInitResult dialog's right and left
 * buttons.
 */
package com.sdk.xmwebviewsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sdk.xmwebviewsdk.R;
import com.sdk.xmwebviewsdk.view.XMWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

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
        // With isShowTitle true the title view must be visible. The second test leaves this extra
        // out.
        intent.putExtra("isShowTitle", true);
        XMSimpleWebViewActivity activity = Robolectric.buildActivity(XMSimpleWebViewActivity.class, intent).setup().get();

        XMWebView webView = activity.findViewById(R.id.mWebView);
        assertEquals("http://127.0.0.1/service.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.titleView).getVisibility());

        Object bridge = shadowOf(webView).getJavascriptInterface("AndroidXM");
        assertNotNull(bridge);
        assertFalse(activity.isFinishing());
        // getMethod finds the public method on the bridge's runtime class, and setAccessible lets
        // the reflective call go through even if that class is not public.
        java.lang.reflect.Method webrtcEvent = bridge.getClass().getMethod("webrtcEvent", String.class);
        webrtcEvent.setAccessible(true);
        webrtcEvent.invoke(bridge, "{\"eventType\":\"callBye\"}");
        // The main looper is idled so work the event posted runs before isFinishing is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    /**
     * A page that fails to load gives way to the error view, whose reload button brings the page
     * back; a failed start of the page's client opens the exit-or-reload dialog (reload loads the
     * page again, exit closes the screen); an event that is not JSON is reported, not thrown.
     */
    @Test
    public void aFailedClientStartAsksToExitOrReload() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XMSimpleWebViewActivity.class)
                .putExtra("url", "http://127.0.0.1/service.html");
        XMSimpleWebViewActivity activity = Robolectric.buildActivity(XMSimpleWebViewActivity.class, intent).setup().get();
        XMWebView webView = activity.findViewById(R.id.mWebView);
        Object bridge = shadowOf(webView).getJavascriptInterface("AndroidXM");
        java.lang.reflect.Method webrtcEvent = bridge.getClass().getMethod("webrtcEvent", String.class);
        webrtcEvent.setAccessible(true);

        // A minimal main-frame GET request for the page URL, enough for onReceivedError to tell it
        // from a sub-resource.
        android.webkit.WebResourceRequest page = new android.webkit.WebResourceRequest() {
            @Override public android.net.Uri getUrl() { return android.net.Uri.parse("http://127.0.0.1/service.html"); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public java.util.Map<String, String> getRequestHeaders() { return java.util.Map.of(); }
        };
        android.webkit.WebResourceError offline = new android.webkit.WebResourceError() {
            // A host-lookup failure on the main frame is enough to bring up the error view, as the
            // next two checks show.
            @Override public int getErrorCode() { return android.webkit.WebViewClient.ERROR_HOST_LOOKUP; }
            @Override public CharSequence getDescription() { return "offline"; }
        };
        shadowOf(webView).getWebViewClient().onReceivedError(webView, page, offline);
        View reload = activity.findViewById(R.id.tv_reload_htmlWebView);
        assertTrue(reload.isShown());
        assertEquals(View.GONE, webView.getVisibility());
        // After the reload click the views swap back at once, without idling the looper.
        reload.performClick();
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertFalse(reload.isShown());

        webrtcEvent.invoke(bridge, "not json");
        ShadowLooper.idleMainLooper();
        // The malformed event shows this toast instead of throwing through the reflective call.
        assertEquals("事件解析失败", ShadowToast.getTextOfLatestToast());

        webrtcEvent.invoke(bridge, "{\"eventType\":\"clientInitResult\",\"message\":\"no line\",\"errorCode\":\"1001\"}");
        ShadowLooper.idleMainLooper();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("no line", ((TextView) dialog.findViewById(R.id.tv_content_ComfirmDialog)).getText().toString());
        // The reload count is read before the click, so the check proves the right button adds
        // exactly one reload.
        int reloads = shadowOf(webView).getReloadInvocations();
        dialog.findViewById(R.id.tv_rightButton_ComfirmDialog).performClick();
        assertEquals(reloads + 1, shadowOf(webView).getReloadInvocations());
        // Reloading keeps the screen open, and only the left button, tried next, finishes it.
        assertFalse(activity.isFinishing());

        // The same failure event is sent again to open a fresh dialog, since the first was already
        // answered.
        webrtcEvent.invoke(bridge, "{\"eventType\":\"clientInitResult\",\"message\":\"no line\",\"errorCode\":\"1001\"}");
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_leftButton_ComfirmDialog).performClick();
        assertTrue(activity.isFinishing());
    }
}
