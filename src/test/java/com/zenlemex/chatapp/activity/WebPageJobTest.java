/*
 * Opens the agreement page through ChatNormalService, fetched from ARouter, as the login screen
 * does. It checks that the activity started depends on AppLocalConfig's logged-in flag. Before
 * login, SimpleUrlActivity loads the address with a version query, enables JavaScript, shows the
 * title the page reports and closes from its back button. Once the flag is set, UrlActivity starts
 * with the bare address and extra_receive_title false. tearDown clears the flag because
 * AppLocalConfig is shared across tests.
 */
package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.route.service.ChatNormalService;
import com.gj.basemodule.utils.AppVersionUtils;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.zenlemex.core.util.UiUtils;

/**
 * Job (web pages through the chat service, as the login screen's agreement links open them): before
 * the user has agreed to the terms or signed in, the plain page (SimpleUrlActivity) opens the address
 * with the app's version and takes the page's title; afterwards the full page (UrlActivity) opens.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageJobTest {
    private static final String ADDRESS = "http://127.0.0.1:1/dist/private.html";

    @Before
    public void setUp() {
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        // ChatNormalService is looked up through ARouter, so the router must be running before
        // openFrom.
        StandInApp.startRouter();
    }

    @After
    public void tearDown() {
        AppLocalConfig.getInstance().setLoggedIn(false);
    }

    private static Intent openFrom(Activity login) {
        // Opens the fixed address through the service and returns the intent it started, or null
        // if it started none.
        ARouter.getInstance().navigation(ChatNormalService.class).openUrl(login, ADDRESS, false);
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void beforeConsentThePlainPageOpensAfterItTheFullPage() {
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        Intent plain = openFrom(login);
        assertEquals(SimpleUrlActivity.class.getName(), plain.getComponent().getClassName());
        SimpleUrlActivity page = Robolectric.buildActivity(SimpleUrlActivity.class, plain).setup().get();
        WebView web = page.findViewById(R.id.webview_simple);
        // The plain page appends the app's version name as a version query parameter to the
        // address.
        assertEquals(ADDRESS + "?version=" + AppVersionUtils.getVersionName(), shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // Simulates the page reporting its title; the plain page must copy it into tvTitle.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Privacy");
        assertEquals("Privacy", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        page.findViewById(R.id.rlBack).performClick();
        assertTrue(page.isFinishing());

        AppLocalConfig.getInstance().setLoggedIn(true);
        Intent full = openFrom(login);
        assertEquals(UrlActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(ADDRESS, full.getStringExtra("extra_url"));
        // The default passed here is true, so a false result means the service wrote false
        // explicitly.
        assertFalse(full.getBooleanExtra("extra_receive_title", true));
    }
}
