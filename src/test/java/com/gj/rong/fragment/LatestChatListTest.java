package com.gj.rong.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.rong.R;
import com.gj.rong.conversations.provider.ConversationIds;
import com.gj.rong.conversations.provider.RongOfficialConversationProvider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The latest-chats list: a refresh reads the conversations of the IM stand-in and lists each chat
 * partner once, leaving out the official assistant and the system sender.
 */
@RunWith(RobolectricTestRunner.class)
public class LatestChatListTest {

    @Test
    public void refreshListsEachPartnerOnceWithoutAssistantAndSystem() {
        tv.zenlemex.core.log.Logger.initIfNeeded("im-test");
        V2TIMManager.getInstance().initSDK(RuntimeEnvironment.getApplication(), 1400000001, new V2TIMSDKConfig(), null);
        V2TIMManager.getInstance().login("10090", "sig", null);
        receive("20001", "hi");
        receive("20001", "again");
        receive("20002", "hello");
        receive(RongOfficialConversationProvider.getTargetId(), "welcome");
        receive(ConversationIds.getSystemId(), "system");
        shadowOf(Looper.getMainLooper()).idle();

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        RCLatestListFragment fragment = new RCLatestListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        SmartRefreshLayout refresh = fragment.getView().findViewById(R.id.refreshLayout);
        refresh.autoRefresh();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        java.util.Set<String> names = new java.util.HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvNickName)).getText().toString());
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("20001", "20002")), names);
    }

    private static void receive(String from, String text) {
        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(
                ("{\"content\":\"" + text + "\"}").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        V2TIMManager.getMessageManager().receiveMessage(message, from, null);
    }
}
