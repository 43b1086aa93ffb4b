/*
 * Opens the full and the half web dialog fragments in a Robolectric FragmentActivity. It talks to
 * the JavaScript interface each dialog registers on its WebView under
 * LiveFullWebViewDialog.JS_NAME, calling its methods by reflection as page script would. The full
 * dialog is expected to load the given URL and forward refreshCoin, refreshPackage and goBack to
 * the screen's JsBridgeCallback. The half dialog is expected to forward successClose with its
 * extra and, when no callback is set, to close itself on goBack.
 */
package com.lormedex.calridex.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.llanyu.yll.R;
import com.zenlemex.chatapp.common.jsbridge.JsBridgeCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.UiUtils;

/**
 * Job (web dialogs): a screen shows a page in the full or the half web dialog; the page's bridge
 * calls reach the screen's callback, and the page's "close" closes the dialog through it.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveWebViewDialogsTest {

    /**
     * The parameter is LiveFullWebViewDialog, yet half dialogs are passed too, so
     * LiveHalfWebViewDialog is assignable to it and both are looked up under the same interface
     * name.
     */
    private static Object bridgeOf(LiveFullWebViewDialog dialog) {
        // requireView throws until the fragment's view exists, so callers idle the looper after
        // show before calling this.
        WebView web = dialog.requireView().findViewById(R.id.webView);
        return Shadows.shadowOf(web).getJavascriptInterface(LiveFullWebViewDialog.JS_NAME);
    }

    /**
     * Invokes each declared method whose name matches, all with the same arguments. setAccessible
     * lets it reach methods that aren't public.
     */
    private static void call(Object bridge, String method, Object... args) throws Exception {
        for (java.lang.reflect.Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
        // Bridge methods may hand work to the main thread; idling runs that work before the caller
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void fullDialogLoadsThePageAndHandsCoinsAndCloseToTheScreen() throws Exception {
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveFullWebViewDialog dialog = LiveFullWebViewDialog.newInstance("http://127.0.0.1:1/dist/fire.html", 1);
        dialog.show(activity.getSupportFragmentManager(), "LiveFullUrlDialog");
        List<String> seen = new ArrayList<>();
        // The callback is set after show. onClose dismisses the dialog itself, which is how the
        // page's close ends up closing it.
        dialog.setJsBridgeCallback(new JsBridgeCallback() {
            @Override
            public void onRefreshCoin(@NonNull String balance) {
                seen.add("coin " + balance);
            }

            @Override
            public void onRefreshPackage(int groupId) {
                seen.add("package " + groupId);
            }

            @Override
            public void onClose() {
                seen.add("close");
                dialog.dismiss();
            }
        });
        // DialogFragment.show commits its transaction later, so idle until the dialog and its
        // WebView exist.
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
        WebView web = dialog.requireView().findViewById(R.id.webView);
        assertEquals("http://127.0.0.1:1/dist/fire.html", Shadows.shadowOf(web).getLastLoadedUrl());

        Object bridge = bridgeOf(dialog);
        call(bridge, "refreshCoin", "120");
        // Called with no argument, refreshPackage is expected to reach the screen as group id -1.
        call(bridge, "refreshPackage");
        // goBack is expected to reach onClose, which dismisses the dialog.
        call(bridge, "goBack");
        assertEquals(java.util.Arrays.asList("coin 120", "package -1", "close"), seen);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void halfDialogReportsTheResultWithItsExtraAndClosesItselfWithoutACallback() throws Exception {
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The last argument is the extra that comes back in onResult.
        LiveHalfWebViewDialog dialog = LiveHalfWebViewDialog.newInstance("http://127.0.0.1:1/dist/panel.html", false, "gift");
        dialog.show(activity.getSupportFragmentManager(), "LiveActivityDialogFragment");
        List<String> results = new ArrayList<>();
        dialog.setJsCallback(new JsBridgeCallback() {
            @Override
            public void onResult(boolean success, String data, String extra) {
                results.add(success + " " + extra);
            }

            @Override
            public void onCloseDialog() {
                dialog.dismiss();
            }
        });
        ShadowLooper.idleMainLooper();
        // successClose is expected to report success with the extra "gift" and close the dialog
        // through onCloseDialog.
        call(bridgeOf(dialog), "successClose");
        assertEquals(java.util.Collections.singletonList("true gift"), results);
        assertFalse(dialog.isShowing());

        // No callback is set on this dialog, so goBack has to close it by itself. The dismiss
        // listener records that it did.
        LiveHalfWebViewDialog plain = LiveHalfWebViewDialog.newInstance("http://127.0.0.1:1/dist/guard.html", true, 8);
        boolean[] dismissed = {false};
        plain.show(activity.getSupportFragmentManager(), "LiveActivityDialogFragment");
        plain.setOnDismissListener(d -> dismissed[0] = true);
        ShadowLooper.idleMainLooper();
        call(bridgeOf(plain), "goBack");
        assertTrue(dismissed[0]);
    }
}
