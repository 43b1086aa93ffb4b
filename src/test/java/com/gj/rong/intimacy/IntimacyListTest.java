package com.gj.rong.intimacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.R;
import com.tencent.imsdk.v2.V2TIMManager;
import com.zenlemex.login.model.MFConfig;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The intimacy list lists the private conversations of the IM stand-in whose last message carries an
 * intimacy at the configured threshold, newest first, each under the nickname the message list stored
 * (else the uid), and leaves out the others; any uid is a partner there (the official account's alone is not).
 */
@RunWith(RobolectricTestRunner.class)
public class IntimacyListTest {

    private final int threshold = MFConfig.getInstance().intimacySet;

    @After
    public void reset() {
        com.gj.basemodule.db.AppDatabase.getInstance().closeDatabase();
        UserInfoConfig.getInstance().id = "0";
        MFConfig.getInstance().intimacySet = threshold;
    }

    @Test
    public void listShowsOnlyIntimateConversationsNewestFirst() throws Exception {
        tv.zenlemex.core.log.Logger.initIfNeeded("intimacy-test");
        tv.zenlemex.core.util.UiUtils.setContext(RuntimeEnvironment.getApplication());
        // the profiles an earlier test of the JVM stored go with its database
        com.gj.basemodule.db.AppDatabase.getInstance().closeDatabase();
        V2TIMManager.getInstance().initSDK(RuntimeEnvironment.getApplication(), 1400000001, new V2TIMSDKConfig(), null);
        V2TIMManager.getInstance().login("10091", "sig", null);
        UserInfoConfig.getInstance().id = "10091";
        MFConfig.getInstance().intimacySet = 50;
        // the message list stored the profile of one of them
        com.gj.basemodule.db.model.IMUserInfo ann = new com.gj.basemodule.db.model.IMUserInfo();
        ann.setUid("30003");
        ann.setNickname("Ann");
        com.gj.basemodule.db.AppDatabase.getInstance().getImUserInfoDao().insertUserInfos(ann);
        receive("10001", 80); // the uid of the stand-in's first account
        receive("30002", 10);
        Thread.sleep(1100);
        receive("30003", 90);
        shadowOf(Looper.getMainLooper()).idle();

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        IntimacyListFragment fragment = IntimacyListFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        RecyclerView list = fragment.requireView().findViewById(R.id.recycleView);
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Ann", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        assertEquals("10001", ((TextView) list.getChildAt(1).findViewById(R.id.tvName)).getText().toString());
    }

    private static void receive(String from, int intimacy) {
        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(
                ("{\"content\":\"hi\",\"extra\":{\"intimacy\":" + intimacy + "}}").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        V2TIMManager.getMessageManager().receiveMessage(message, from, null);
    }
}
