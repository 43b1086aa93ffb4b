/*
 * Calls DynamicApi directly against a server started in setUp and made the app domain. The shared
 * API client is pointed at that server with cookies enabled, so a sign-in carries over to later
 * requests. The first test publishes 25 moments, then reads pages 0 and 1 of feed type 1 through
 * one DynamicFilter to check paging, order and dropped repeats. The second signs in, publishes one
 * moment from an author in the viewer's city and one from a followed author, and checks what feed
 * types 1, 2 and 3 each return.
 */
package com.zenlemex.chatapp.dynamic;

import static org.junit.Assert.assertEquals;

import com.gj.basemodule.common.Consts;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.llanyu.server.LoginArea;
import com.llanyu.server.SocialArea;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;
import com.zenlemex.chatapp.dynamic.api.DynamicApi;
import com.zenlemex.chatapp.dynamic.model.DynamicBean;
import com.zenlemex.chatapp.friends.FriendsRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.RequestConfig;
import tv.zenlemex.core.network.cookie.CookieJarImpl;
import tv.zenlemex.core.util.UiUtils;

/**
 * The moments feed: DynamicApi loads it from the stand-in server page by page, newest first, and
 * DynamicFilter drops a moment that a later page repeats (the feed moved on between the pages); each
 * tab (全部, 附近, 关注) lists the moments it names.
 */
@RunWith(RobolectricTestRunner.class)
public class MomentFeedTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // UiUtils gets the application context before the rest of setup runs.
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        server = StandInServer.start(0).useAsAppDomain();
        AppLocalConfig.getInstance().setDomain(server.domain());
        Consts.resetDomain();
        Logger.initIfNeeded("MomentFeedTest");
        // Requests go over http to the server's domain; the cookie jar keeps the session a sign-in
        // sets, which the second test relies on.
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

    @Test
    public void theFeedPagesNewestFirstAndRepeatsAreDropped() {
        Store.Account author = server.store().createAccount();
        author.profile.put("nickname", "Lily");
        for (int i = 1; i <= 25; i++) {
            SocialArea.publish(server.store(), author, "moment " + i, "Chengdu");
        }
        // One filter serves both pages, because it must remember the first page's moments to drop
        // them when they come again.
        DynamicFilter filter = new DynamicFilter();

        // Feed type 1, page 0, returns the 20 newest of the 25: moment 25 down to moment 6.
        List<DynamicBean> first = filter.filter(DynamicApi.getInstance().getMomentList(1, 0).blockingFirst());
        assertEquals(20, first.size());
        assertEquals("moment 25", first.get(0).getContent());
        assertEquals("Lily", first.get(0).getNickname());
        assertEquals(String.valueOf(author.uid), first.get(0).getUid());

        // a new moment pushes "moment 6" from page 0 onto page 1, where it comes a second time
        SocialArea.publish(server.store(), author, "moment 26", "Chengdu");
        // With 26 moments at 20 per page, page 1 now holds moments 6 to 1, six items. The filter
        // drops moment 6, which page 0 already gave, leaving five: moment 5 down to moment 1.
        List<DynamicBean> second = filter.filter(DynamicApi.getInstance().getMomentList(1, 1).blockingFirst());
        assertEquals(5, second.size());
        assertEquals("moment 5", second.get(0).getContent());
        assertEquals("moment 1", second.get(4).getContent());
    }

    /** 全部 lists every moment, 附近 those of the viewer's city, 关注 those of the users he follows. */
    @Test
    public void eachTabListsWhatItNames() throws Exception {
        StandInSignIn.signIn(server, "13800138091");
        LoginArea.account(server.store(), "13800138091").profile.put("city", "成都");
        Store.Account near = server.store().createAccount();
        near.profile.put("city", "成都");
        SocialArea.publish(server.store(), near, "nearby", "成都");
        Store.Account followed = server.store().createAccount();
        SocialArea.publish(server.store(), followed, "followed", "杭州");
        // A one-element array lets the lambda set the flag, since a captured local must be
        // effectively final.
        boolean[] following = {false};
        FriendsRepository.getInstance().followUser(String.valueOf(followed.uid)).subscribe(answer -> following[0] = true);
        // The follow answers asynchronously, so the feeds are read only after it has gone through.
        StandInApp.runUntil(() -> following[0]);

        // Type 1 holds both moments, the nearby one and the followed one.
        assertEquals(2, DynamicApi.getInstance().getMomentList(1, 0).blockingFirst().size());
        // Type 2 keeps only the moment from the viewer's city; type 3 keeps only the followed
        // user's moment.
        assertEquals("nearby", DynamicApi.getInstance().getMomentList(2, 0).blockingFirst().get(0).getContent());
        assertEquals(1, DynamicApi.getInstance().getMomentList(2, 0).blockingFirst().size());
        assertEquals("followed", DynamicApi.getInstance().getMomentList(3, 0).blockingFirst().get(0).getContent());
        assertEquals(1, DynamicApi.getInstance().getMomentList(3, 0).blockingFirst().size());
    }
}
