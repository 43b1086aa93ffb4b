/*
 * Wires the app by hand instead of through StandInApp. It starts a server on a free port, points
 * AppLocalConfig, Consts and ApiClient at its domain, creates one other account and signs in.
 * MatchFriendFragment, hosted in a minimal BaseMFragmentActivity, should show that account's
 * nickname. A like click should record the like in the store's "mine.matchLikes" area; after that
 * the deck is empty, the no-more card shows and the like button is disabled. waitFor pumps the
 * main looper between real sleeps, because requests finish off the main thread.
 */
package com.zenlemex.chatapp.match.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.gj.basemodule.BaseApp;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.R;

import com.llanyu.yll.testing.StandInSignIn;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.RequestConfig;
import tv.zenlemex.core.network.cookie.CookieJarImpl;
import tv.zenlemex.core.util.UiUtils;

/**
 * The match page: the signed-in user gets the other users as cards from the stand-in server; a
 * like is stored there, the next card follows, and at the end the "no more people" card shows.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchFriendTest {
    private StandInServer server;

    /**
     * The smallest concrete BaseMFragmentActivity; initData is empty, so the host loads nothing
     * itself and only carries the fragment.
     */
    public static class Host extends BaseMFragmentActivity {
        @Override
        protected void initData(android.os.Bundle savedInstanceState) {
        }
    }

    @After
    public void tearDown() {
        // System properties are JVM-wide, so the domain and scheme properties are cleared to keep
        // them from reaching later tests.
        server.stop();
        System.clearProperty("chatapp.domain");
        System.clearProperty("chatapp.scheme");
    }

    /**
     * Polls up to 250 times with 20 ms sleeps, about five seconds in all. It returns quietly on
     * timeout, so the assertion that follows each call reports the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void likedCardIsStoredAndTheDeckRunsOut() throws Exception {
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        BaseApp.appContext = RuntimeEnvironment.getApplication();
        Logger.initIfNeeded("MatchFriendTest");
        // Port 0 lets the system pick a free port; the domain that results is then read back from
        // the server.
        server = StandInServer.start(0).useAsAppDomain();
        AppLocalConfig.getInstance().setDomain(server.domain());
        Consts.resetDomain();
        // ApiClient is a singleton, so it is given the server's base URL and a cookie-enabled jar
        // before sign-in and before the fragment makes any request.
        ApiClient.getInstance().init(new RequestConfig.Builder(RuntimeEnvironment.getApplication())
                .baseUrl("http://" + server.domain())
                .cookieJar(new CookieJarImpl(RuntimeEnvironment.getApplication()))
                .cookieEnabled(true)
                .build());
        // The only account besides the signed-in one, so the deck should hold exactly one card.
        Store.Account lily = server.store().createAccount();
        lily.profile.put("nickname", "Lily");
        StandInSignIn.signIn(server, "13800138002");

        // The tap guard (UiUtils.isRapidCall) keeps the last tap's clock time in a static field, which
        // outlives a test: start as a fresh process does.
        java.lang.reflect.Field lastTap = UiUtils.class.getDeclaredField("mLastCallTime");
        lastTap.setAccessible(true);
        // The field is static, hence the null target; zero means the first tap in this test is
        // never taken as too rapid.
        lastTap.setLong(null, 0L);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        MatchFriendFragment fragment = new MatchFriendFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.requireView();
        TextView nickname = root.findViewById(R.id.tvMatchNickname);
        // contentEquals compares the shown CharSequence directly, so it works whatever text type
        // the view holds.
        waitFor(() -> "Lily".contentEquals(nickname.getText()));
        assertEquals("Lily", nickname.getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.tvMatchNoMore).getVisibility());

        root.findViewById(R.id.btnMatchLike).performClick();
        // The area maps each liker's uid to the uids they liked; it is created empty if absent,
        // and the live map is read again on each poll.
        Map<Long, Map<Long, Boolean>> likes = server.store().area("mine.matchLikes", ConcurrentHashMap::new);
        // Any liker's entry counts, since the signed-in user's uid is not kept in this test.
        waitFor(() -> likes.values().stream().anyMatch(m -> Boolean.TRUE.equals(m.get(lily.uid))));
        assertTrue(likes.values().stream().anyMatch(m -> Boolean.TRUE.equals(m.get(lily.uid))));
        // Once the only card is liked there is nobody left, so the no-more card should appear.
        waitFor(() -> root.findViewById(R.id.tvMatchNoMore).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, root.findViewById(R.id.tvMatchNoMore).getVisibility());
        assertTrue(!root.findViewById(R.id.btnMatchLike).isEnabled());
    }
}
