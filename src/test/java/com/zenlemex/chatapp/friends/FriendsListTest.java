package com.zenlemex.chatapp.friends;

import static org.junit.Assert.assertEquals;

import com.gj.basemodule.common.Consts;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.llanyu.server.LoginArea;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;
import com.zenlemex.chatapp.friends.model.FriendsUserBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.RequestConfig;
import tv.zenlemex.core.network.cookie.CookieJarImpl;
import tv.zenlemex.core.network.response.ListResponse;
import tv.zenlemex.core.util.UiUtils;

/**
 * The make-friends list: FriendsRepository asks the stand-in server for a page of users in the
 * filter's age range (a visitor's list here) and hands the answer on the main thread; each tab
 * lists the users it names.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsListTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        // Port 0 lets the system choose a free port; domain() then gives the host and port
        // actually bound.
        server = StandInServer.start(0).useAsAppDomain();
        AppLocalConfig.getInstance().setDomain(server.domain());
        Consts.resetDomain();
        Logger.initIfNeeded("FriendsListTest");
        // The base URL is the server's, and cookies are enabled with a jar, so a session cookie
        // set by sign-in goes with later requests.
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

    /**
     * Every user made here lives in Chengdu unless the test overwrites the city.
     */
    private Store.Account user(String name, int age) {
        Store.Account account = server.store().createAccount();
        account.profile.put("nickname", name);
        account.profile.put("age", age);
        account.profile.put("city", "Chengdu");
        return account;
    }

    @Test
    public void aPageOfUsersInTheAgeRange() throws Exception {
        // Ages 18, 22, 25 and 35; a 20 to 30 range keeps only Bella (22) and Cici (25).
        user("Amy", 18);
        user("Bella", 22);
        user("Cici", 25);
        user("Dora", 35);

        List<Object> results = new ArrayList<>();
        // As used in these tests, the third argument is the tab and the fourth and fifth are the
        // age bounds; an error is added to the same list, so a failure shows up as a wrong type at
        // the cast below.
        Disposable d = FriendsRepository.getInstance().fetchFriendUsers(0, 0, 3, 20, 30, 0, 0, "")
                .subscribe(results::add, results::add);
        for (int i = 0; i < 250 && results.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Disposed after the wait whether or not an answer came.
        d.dispose();

        assertEquals(1, results.size());
        @SuppressWarnings("unchecked")
        List<FriendsUserBean> users = ((ListResponse<FriendsUserBean>) results.get(0)).data;
        assertEquals(2, users.size());
        // Cici is listed before Bella.
        assertEquals("Cici", users.get(0).nickname);
        assertEquals(25, users.get(0).age);
        assertEquals("Bella", users.get(1).nickname);
    }

    /** Each tab lists what it names: 同省 the viewer's province, 附近 his city, 新人 who signed up this week, 活跃 the last active first. */
    @Test
    public void eachTabListsWhatItNames() throws Exception {
        // Signing in gives the tabs a viewer whose province and city they compare against.
        StandInSignIn.signIn(server, "13800138090");
        Store.Account me = LoginArea.account(server.store(), "13800138090");
        me.profile.putAll(Map.of("province", "四川", "city", "成都"));
        // Amy shares both the province and the city and has an old sign-up date; Bella shares only
        // the province; Cici is in another province and also has an old sign-up date.
        user("Amy", 20).profile.putAll(Map.of("province", "四川", "city", "成都", "regDate", "2020-01-01"));
        user("Bella", 21).profile.putAll(Map.of("province", "四川", "city", "绵阳"));
        Store.Account cici = user("Cici", 22);
        cici.profile.putAll(Map.of("province", "浙江", "city", "杭州", "regDate", "2020-01-01"));
        // Cici uses the app a moment ago
        HttpURLConnection http = (HttpURLConnection) new URL("http://" + server.domain() + "/mf/user/getMyInfo").openConnection();
        http.setRequestProperty("Cookie", "PHPSESSID=" + server.store().sessionFor(cici));
        // getResponseCode sends the request and waits, so her activity is recorded before any tab
        // is asked.
        assertEquals(200, http.getResponseCode());

        // Tab 4 lists the viewer's province: Bella and Amy, in that order. Tab 2 lists his city:
        // only Amy. Tab 3 lists Bella, the one user without the old sign-up date.
        assertEquals(List.of("Bella", "Amy"), names(4));
        assertEquals(List.of("Amy"), names(2));
        assertEquals(List.of("Bella"), names(3));
        // Only the first row is checked: Cici, the one who was just active.
        assertEquals("Cici", names(1).get(0));
    }

    /** The nicknames the tab lists (the answer comes on the main thread). */
    private static List<String> names(int tab) throws InterruptedException {
        // A null is added after the names as an end marker, because an empty tab would otherwise
        // look the same as no answer; runUntil waits for it, and remove(null) takes it out.
        List<String> names = new ArrayList<>();
        FriendsRepository.getInstance().fetchFriendUsers(0, 0, tab, 0, 0, 0, 0, "").subscribe(answer -> {
            for (FriendsUserBean user : answer.data) names.add(user.nickname);
            names.add(null);
        });
        StandInApp.runUntil(() -> names.contains(null));
        names.remove(null);
        return names;
    }
}
