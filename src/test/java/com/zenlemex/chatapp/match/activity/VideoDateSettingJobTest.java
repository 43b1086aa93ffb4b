package com.zenlemex.chatapp.match.activity;

import static org.junit.Assert.assertEquals;

import com.gj.basemodule.model.UserInfoConfig;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.testing.SignedInApp;
import com.llanyu.yll.testing.StandInApp;
import com.zenlemex.login.model.MFConfig;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Video date settings: the page takes the dating switch from the server, and a price picked on
 * its wheel is saved to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDateSettingJobTest {
    private StandInServer server;

    @After
    public void tearDown() {
        StandInApp.stop(server);
        UserInfoConfig.getInstance().datingStatus = 0;
    }

    @Test
    public void switchComesFromTheServerAndAPriceIsSaved() throws Exception {
        server = SignedInApp.start("13800138051");
        UserInfoConfig.getInstance().init(RuntimeEnvironment.getApplication());
        UserInfoConfig.getInstance().datingStatus = 0;
        Store.Account me = server.store().accounts().get(0);
        me.profile.put("dating", true);

        VideoDateSettingActivity activity = Robolectric.buildActivity(VideoDateSettingActivity.class).setup().get();
        StandInApp.runUntil(() -> UserInfoConfig.getInstance().datingStatus == 1);
        assertEquals(1, UserInfoConfig.getInstance().datingStatus);

        MFConfig.FeeConfig fees = new MFConfig.FeeConfig();
        fees.video = Arrays.asList(20, 30);
        new VideoDateSettingActivity.WheelSelectListener(fees, activity, new AtomicReference<>()).onSelected(1, "30");
        StandInApp.runUntil(() -> "30".equals(me.profile.get("video_fee")));
        assertEquals("30", me.profile.get("video_fee"));
    }
}
