package com.zenlemex.chatapp.friends;

import static org.junit.Assert.assertEquals;

import com.gj.basemodule.common.Consts;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.zenlemex.chatapp.friends.model.FriendsUserBean;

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
import tv.zenlemex.core.network.response.ListResponse;
import tv.zenlemex.core.util.UiUtils;

/**
 * The make-friends list: FriendsRepository asks the stand-in server for a page of users in the
 * filter's age range (a visitor's list here) and hands the answer on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsListTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        server = StandInServer.start(0).useAsAppDomain();
        AppLocalConfig.getInstance().setDomain(server.domain());
        Consts.resetDomain();
        Logger.initIfNeeded("FriendsListTest");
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

    private Store.Account user(String name, int age) {
        Store.Account account = server.store().createAccount();
        account.profile.put("nickname", name);
        account.profile.put("age", age);
        account.profile.put("city", "Chengdu");
        return account;
    }

    @Test
    public void aPageOfUsersInTheAgeRange() throws Exception {
        user("Amy", 18);
        user("Bella", 22);
        user("Cici", 25);
        user("Dora", 35);

        List<Object> results = new ArrayList<>();
        Disposable d = FriendsRepository.getInstance().fetchFriendUsers(0, 0, 3, 20, 30, 0, 0, "")
                .subscribe(results::add, results::add);
        for (int i = 0; i < 250 && results.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        d.dispose();

        assertEquals(1, results.size());
        @SuppressWarnings("unchecked")
        List<FriendsUserBean> users = ((ListResponse<FriendsUserBean>) results.get(0)).data;
        assertEquals(2, users.size());
        assertEquals("Cici", users.get(0).nickname);
        assertEquals(25, users.get(0).age);
        assertEquals("Bella", users.get(1).nickname);
    }
}
