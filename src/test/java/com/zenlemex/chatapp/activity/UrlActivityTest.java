/*
 * Exercises UrlActivity the way other screens and web pages use it. Tests cover starting it with
 * and without a request code, skipping an empty address, the JavaScript bridge registered under
 * UrlActivity.JS_NAME, and what each bridge call leads to. Every test captures the intent that
 * UrlActivity.start fires from a host and replays it to build the page. It then inspects the
 * WebView's shadow for the loaded address or the registered bridge object. Bridge calls do their
 * work through the main looper, so each call is followed by idling the looper, or by polling with
 * runUntil, before its effect is checked. Tests that need a signed-in user start a StandInServer
 * and stop it in a finally block.
 */
package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

    /**
     * UiUtils and Logger are static globals that UrlActivity reads during creation, so they are
     * set before each test.
     */
    @org.junit.Before
    public void setUp() {
        tv.zenlemex.core.util.UiUtils.setContext(org.robolectric.RuntimeEnvironment.getApplication());
        tv.zenlemex.core.log.Logger.initIfNeeded("UrlActivityTest");
    }

    @Test
    public void opensTheAddressForAResultAndClosesOnBack() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The last argument is the request code. Passing one makes start use
        // startActivityForResult, which is why the for-result queue holds the intent.
        UrlActivity.start(host, "http://127.0.0.1:1/dist/vip.html", false, 256);

        ShadowActivity.IntentForResult started = Shadows.shadowOf(host).getNextStartedActivityForResult();
        assertEquals(256, started.requestCode);
        assertEquals(UrlActivity.class.getName(), started.intent.getComponent().getClassName());

        UrlActivity page = Robolectric.buildActivity(UrlActivity.class, started.intent).setup().get();
        // The page must load exactly the address it was given, with nothing appended.
        assertEquals("http://127.0.0.1:1/dist/vip.html",
                Shadows.shadowOf(((android.webkit.WebView) page.findViewById(com.llanyu.yll.R.id.webview_simple))).getLastLoadedUrl());
        // With no WebView history to go back through, back finishes the activity.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void anEmptyAddressOpensNothing() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UrlActivity.start(host, "");
        // For an empty address start fires nothing, so the host's queue yields null.
        Intent next = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(null, next);
    }

    @Test
    public void thePageCallsTheAppThroughTheBridge() {
        // The bridge's calls navigate through the router, so the router is started before the page
        // exists.
        com.llanyu.yll.testing.StandInApp.startRouter();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // getFullWebMDomain builds an address on the app's own web domain, and pages there are the
        // ones that get the bridge.
        UrlActivity.start(host, com.gj.basemodule.common.WebConstants.getFullWebMDomain("/dist/invite.html"), false, 256);
        UrlActivity page = Robolectric.buildActivity(UrlActivity.class,
                Shadows.shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        android.webkit.WebView web = page.findViewById(com.llanyu.yll.R.id.webview_simple);
        // The shadow returns the object registered under JS_NAME. Casting it lets the test call it
        // as page script would.
        com.zenlemex.chatapp.common.jsbridge.IJavascriptInterface bridge =
                (com.zenlemex.chatapp.common.jsbridge.IJavascriptInterface) Shadows.shadowOf(web).getJavascriptInterface(UrlActivity.JS_NAME);

        // The share data must be set before onShare, which then shows the dialog tagged
        // SocialShareDialog.
        bridge.setShareData("{\"title\":\"Invite\",\"link\":\"http://127.0.0.1:1/invite\"}");
        bridge.onShare();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("SocialShareDialog") != null);

        // toUrl starts another page, carrying the new address in extra_url.
        bridge.toUrl("http://127.0.0.1:1/dist/next.html");
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1:1/dist/next.html", Shadows.shadowOf(page).getNextStartedActivity().getStringExtra("extra_url"));

        // the publish screen, a route that answers no value
        bridge.goPublish();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(com.zenlemex.chatapp.dynamic.activity.ReleaseDynamicActivity.class.getName(),
                Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // successClose sets RESULT_OK and finishes the page.
        bridge.successClose();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
    }

    /** A page of another site, as a banner may open, gets no bridge to the app's screens and functions. */
    @Test
    public void aPageOfAnotherSiteGetsNoBridge() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare address on another host, started without a request code, so its intent is read
        // with getNextStartedActivity.
        UrlActivity.start(host, "https://other.example/qixi.html");
        UrlActivity page = Robolectric.buildActivity(UrlActivity.class, Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        // Null means no interface is registered under JS_NAME for this page.
        assertNull(Shadows.shadowOf((android.webkit.WebView) page.findViewById(com.llanyu.yll.R.id.webview_simple))
                .getJavascriptInterface(UrlActivity.JS_NAME));
    }

    /** Job: the page hands the signed-in user's fields to the app, which keeps them for the next start. */
    @Test
    public void thePagesUserFieldsAreKeptForTheNextStart() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // The shared UserInfoConfig is loaded from the application before the bridge call and
        // again after it.
        com.gj.basemodule.model.UserInfoConfig.getInstance().init(app);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UrlActivity.start(host, com.gj.basemodule.common.WebConstants.getFullWebMDomain("/dist/vip.html"), false, 256);
        UrlActivity page = Robolectric.buildActivity(UrlActivity.class,
                Shadows.shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        com.zenlemex.chatapp.common.jsbridge.IJavascriptInterface bridge = (com.zenlemex.chatapp.common.jsbridge.IJavascriptInterface)
                Shadows.shadowOf((android.webkit.WebView) page.findViewById(com.llanyu.yll.R.id.webview_simple)).getJavascriptInterface(UrlActivity.JS_NAME);

        // The JSON carries both values as strings. The assertions expect the int 2 and the long
        // 120, so updateMyInfo converts them.
        bridge.updateMyInfo("{\"vipLevel\":\"2\",\"mf_coin\":\"120\"}");
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        com.gj.basemodule.model.UserInfoConfig.getInstance().init(app); // as the next start reads them
        assertEquals(2, com.gj.basemodule.model.UserInfoConfig.getInstance().vipLevel);
        assertEquals(120L, com.gj.basemodule.model.UserInfoConfig.getInstance().mf_coin);
    }

    /**
     * Job: the recharge page and the help page call the app: the recharge dialog lists the server's
     * products, another user's page opens, and the customer service opens the chat page its cloud names.
     */
    @Test
    public void pageCallsOpenTheRechargeAnotherUsersPageAndTheService() throws Exception {
        com.llanyu.server.StandInServer server = com.llanyu.yll.testing.SignedInApp.start("13800138032");
        try {
            com.gj.basemodule.model.UserInfoConfig.getInstance().init(org.robolectric.RuntimeEnvironment.getApplication());
            boolean[] loaded = {false};
            // Waits for the signed-in profile so the bridge calls have a beautyId and an account
            // to work with.
            com.zenlemex.login.http.LoginRepository.getInstance().getMyInfo().subscribe(info -> loaded[0] = true);
            com.llanyu.yll.testing.StandInApp.runUntil(() -> loaded[0]);
            // Started from the application rather than an activity, without a request code, so the
            // intent is read from the application's shadow.
            UrlActivity.start(org.robolectric.RuntimeEnvironment.getApplication(), com.gj.basemodule.common.WebConstants.RECHARGE_WEB_URL_FOR_CHAT_NEW);
            UrlActivity page = Robolectric.buildActivity(UrlActivity.class,
                    Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            com.zenlemex.chatapp.common.jsbridge.IJavascriptInterface bridge = (com.zenlemex.chatapp.common.jsbridge.IJavascriptInterface)
                    Shadows.shadowOf((android.webkit.WebView) page.findViewById(com.llanyu.yll.R.id.webview_simple)).getJavascriptInterface(UrlActivity.JS_NAME);

            // The recharge dialog fills from the server's products asynchronously, so the test
            // polls until an AlertDialog exists, then requires a non-empty list.
            bridge.showRechargeDialog();
            com.llanyu.yll.testing.StandInApp.runUntil(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
            assertTrue(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView().getCount() > 0);

            // userDetail opens OtherInfoActivity and passes the id unchanged in USER_ID.
            bridge.userDetail("10002");
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent other = Shadows.shadowOf(page).getNextStartedActivity();
            assertEquals(com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity.class.getName(), other.getComponent().getClassName());
            assertEquals("10002", other.getStringExtra("USER_ID"));

            bridge.customerService();
            Intent[] service = {null};
            // The service page is chosen asynchronously. The lambda keeps the first started intent
            // it sees, so the assertions below reuse it.
            com.llanyu.yll.testing.StandInApp.runUntil(() -> (service[0] = Shadows.shadowOf(page).getNextStartedActivity()) != null);
            assertEquals(com.sdk.xmwebviewsdk.ui.XMSimpleWebViewActivity.class.getName(), service[0].getComponent().getClassName());
            // The chat address must point at the server's domain and carry the signed-in user's
            // beautyId as visitorId.
            assertTrue(service[0].getStringExtra("url").startsWith("http://" + server.domain() + "/service/chat.html?"));
            assertTrue(service[0].getStringExtra("url").contains("visitorId=" + com.gj.basemodule.model.UserInfoConfig.getInstance().beautyId));
        } finally {
            // The server is stopped even when an assertion fails, so the next test's sign-in
            // starts fresh.
            com.llanyu.yll.testing.StandInApp.stop(server);
        }
    }

    /** Job: a message-tab banner given as input opens its page, which shows its own title bar and no other. */
    @Test
    public void aBannerGivenAsInputOpensItsPageWithOneTitleBar() throws Exception {
        com.llanyu.server.StandInServer server = com.llanyu.yll.testing.SignedInApp.start("13800138033");
        try {
            // The server's config is given one banner with a title and an address; fetchRecords
            // reads that back.
            server.store().config().put("banners", com.google.gson.JsonParser.parseString("[{\"title\":\"七夕\",\"url\":\"http://127.0.0.1:1/qixi.html\"}]"));
            com.gj.rong.bean.BannerListBean[] answer = {null};
            // Fetching with the message tab's banner type returns the banner list asynchronously,
            // so the test waits for the answer.
            com.gj.rong.repository.IMRepository.getInstance().fetchRecords(com.lormedex.calridex.fragments.MessageFragment.BANNER_TYPE_MESSAGE)
                    .subscribe(banners -> answer[0] = banners);
            com.llanyu.yll.testing.StandInApp.runUntil(() -> answer[0] != null);
            androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
            // CommonBannerFragment is hosted in a blank activity with the fetched list and the tag
            // "messageBanner".
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                    com.zenlemex.chatapp.match.fragment.CommonBannerFragment.newInstance(answer[0].bannerList, "messageBanner")).commitNow();
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            // The banner view itself may carry no click listener, so clickable searches down to a
            // descendant that does.
            clickable(host.findViewById(com.llanyu.yll.R.id.banner_view)).performClick();

            Intent opened = Shadows.shadowOf(host).getNextStartedActivity();
            assertEquals("http://127.0.0.1:1/qixi.html", opened.getStringExtra("extra_url"));
            UrlActivity page = Robolectric.buildActivity(UrlActivity.class, opened).setup().get();
            android.view.View appBar = page.getWindow().getDecorView().findViewById(androidx.appcompat.R.id.action_bar);
            // Neither a platform action bar nor a visible appcompat one may appear. The page's own
            // back button, rlBack, must be shown.
            assertTrue(page.getActionBar() == null && (appBar == null || !appBar.isShown()));
            assertTrue(page.findViewById(com.llanyu.yll.R.id.rlBack).isShown());
        } finally {
            com.llanyu.yll.testing.StandInApp.stop(server);
        }
    }

    /**
     * Depth-first search for a view with click listeners. It returns the view itself when the view
     * has listeners or is not a ViewGroup. Otherwise it returns the first child result that has
     * listeners. If nothing in the subtree has one, it falls back to the view passed in.
     */
    private static android.view.View clickable(android.view.View view) {
        for (int i = 0; !view.hasOnClickListeners() && view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.view.View found = clickable(((android.view.ViewGroup) view).getChildAt(i));
            if (found.hasOnClickListeners()) return found;
        }
        return view;
    }
}
