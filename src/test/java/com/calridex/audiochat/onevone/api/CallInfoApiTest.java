package com.calridex.audiochat.onevone.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calridex.audiochat.onevone.models.Person;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.RequestConfig;
import tv.zenlemex.core.network.cookie.CookieJarImpl;
import tv.zenlemex.core.util.UiUtils;

/**
 * The call screens show the peer: CallInfoApi asks the stand-in server for the peer's call profile;
 * an unknown peer gives an error, not a profile.
 */
@RunWith(RobolectricTestRunner.class)
public class CallInfoApiTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0).useAsAppDomain();
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        // the app's server addresses may have been built by an earlier test: point them here
        AppLocalConfig.getInstance().setDomain(server.domain());
        Consts.resetDomain();
        Logger.initIfNeeded("CallInfoApiTest");
        // Builds the ApiClient against this test's server, with cookies kept by a CookieJarImpl on
        // the test application.
        ApiClient.getInstance().init(new RequestConfig.Builder(RuntimeEnvironment.getApplication())
                .baseUrl("http://" + server.domain())
                .cookieJar(new CookieJarImpl(RuntimeEnvironment.getApplication()))
                .cookieEnabled(true)
                .build());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the request and the main looper until the answer or the error arrives. */
    private List<Object> load(String uid) throws InterruptedException {
        List<Object> results = new ArrayList<>();
        // Success and error both land in the same list, so callers tell them apart by type rather
        // than by which callback fired.
        Disposable d = CallInfoApi.getInstance().getUserInfo(uid, 1).subscribe(results::add, results::add);
        // Waits at most 250 × 20 ms, about five seconds; if nothing has arrived by then, the list
        // is empty and the caller's size check fails.
        for (int i = 0; i < 250 && results.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        d.dispose();
        return results;
    }

    @Test
    public void thePeersProfileComesFromTheServer() throws Exception {
        Store.Account peer = server.store().createAccount();
        peer.profile.put("nickname", "Lily");
        peer.profile.put("headPic", "http://127.0.0.1/lily.png");

        List<Object> results = load(String.valueOf(peer.uid));
        assertEquals(1, results.size());
        // The cast fails with ClassCastException if an error arrived instead of a Person.
        Person person = (Person) results.get(0);
        assertEquals("Lily", person.nickname);
        assertEquals("http://127.0.0.1/lily.png", person.headPic);
        assertEquals(String.valueOf(peer.uid), person.uid);
    }

    @Test
    public void anUnknownPeerGivesAnError() throws Exception {
        // No account is created in this test before asking for this uid.
        List<Object> results = load("999999");
        assertEquals(1, results.size());
        assertTrue(results.get(0) instanceof Throwable);
    }
}
