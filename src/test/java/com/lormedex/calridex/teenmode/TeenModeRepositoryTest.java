/*
 * Checks that TeenModeRepository.getTeenVideos, run against a local StandInServer, emits one list
 * with the posted video moment first and the account's intro video after it. setUp points each
 * domain source the request reads at that server: AppLocalConfig, then Consts, then ApiClient's
 * base URL. Only after that does it seed the store. tearDown stops the server and clears the
 * chatapp system properties.
 */
package com.lormedex.calridex.teenmode;

import static org.junit.Assert.assertEquals;

import com.gj.basemodule.common.Consts;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.llanyu.server.SocialArea;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.lormedex.calridex.teenmode.model.TeenModeVideo;
import com.lormedex.calridex.teenmode.repository.TeenModeRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

import io.reactivex.observers.TestObserver;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.RequestConfig;
import tv.zenlemex.core.util.UiUtils;

/**
 * Teen mode loads its videos from the app's server (the stand-in here): the video moments the
 * accounts posted, newest first, then their intro videos.
 */
@RunWith(RobolectricTestRunner.class)
public class TeenModeRepositoryTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        Logger.initIfNeeded("test");
        server = StandInServer.start(0).useAsAppDomain();
        AppLocalConfig.getInstance().setDomain(server.domain());
        // Consts.resetDomain runs after setDomain so it reads the server's domain rather than an
        // earlier one.
        Consts.resetDomain();
        ApiClient.getInstance().init(new RequestConfig.Builder(RuntimeEnvironment.getApplication())
                .baseUrl("http://" + server.domain())
                .build());
        // an account's intro video, and a video moment posted later
        Store.Account ann = server.store().createAccount();
        // The intro video is set through the first account's profile keys, and its video URL is
        // what the second list entry must carry.
        ann.profile.putAll(Map.of("nickname", "Ocean", "videoCover", "http://127.0.0.1/v2.png", "video", "http://127.0.0.1/v2.mp4"));
        // The video moment goes to a second, fresh account, and the list must show it at index 0
        // under the name "Stars".
        SocialArea.publishVideo(server.store(), server.store().createAccount(), "Stars", "http://127.0.0.1/v1.mp4", "http://127.0.0.1/v1.png");
    }

    @After
    public void tearDown() {
        server.stop();
        // Both properties are cleared so no later test in the same JVM sees this server's values.
        System.clearProperty("chatapp.domain");
        System.clearProperty("chatapp.scheme");
    }

    @Test
    public void loadsTheTeenVideosFromTheServer() throws Exception {
        TestObserver<List<TeenModeVideo>> observer = TeenModeRepository.getTeenVideos().test();
        // Polls every 20 ms for at most five seconds, idling the main looper each round so work
        // posted to it runs. It stops as soon as a value or an error arrives.
        long end = System.currentTimeMillis() + 5000;
        while (observer.valueCount() == 0 && observer.errorCount() == 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        observer.assertNoErrors();
        List<TeenModeVideo> list = observer.values().get(0);
        // Two entries mean one moment and one intro video, in that order.
        assertEquals(2, list.size());
        assertEquals("Stars", list.get(0).getName());
        assertEquals("http://127.0.0.1/v2.mp4", list.get(1).getVideo());
    }
}
