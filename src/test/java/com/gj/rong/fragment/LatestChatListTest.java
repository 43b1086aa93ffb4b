/*
 * Covers the latest-chat list in two ways. Through RCLatestListFragment, a pull-to-refresh reads
 * the IM conversations and fills a RecyclerView with one row per partner. Through
 * ConversationListProvider directly, load, setToTop and delete change both the provider's Items
 * and the IM's own conversation list. Each test starts a StandInServer, initialises and logs in to
 * V2TIMManager, and seeds conversations with receive(). It then drains the main looper or uses
 * StandInApp.runUntil before asserting. The two later tests log out, restore state and stop the
 * server in finally blocks.
 */
package com.gj.rong.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.R;
import com.gj.rong.bean.RongModel;
import com.gj.rong.conversations.provider.ConversationListProvider;
import com.gj.rong.conversations.provider.ConversationIds;
import com.gj.rong.conversations.provider.RongOfficialConversationProvider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.llanyu.server.StandInServer;
import com.llanyu.yll.testing.StandInApp;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The latest-chats list: a refresh reads the conversations of the IM stand-in and lists each chat
 * partner once, by the name the server gives (the uid for an unknown one), leaving out the official
 * assistant and the system sender; a refresh of a list that fits one page ends and lists it anew.
 * The list's provider pins a conversation to the top of its items and deletes one from its items and from the IM.
 */
@RunWith(RobolectricTestRunner.class)
public class LatestChatListTest {

    @Test
    public void refreshListsEachPartnerOnceWithoutAssistantAndSystem() throws Exception {
        // Lily gets an account with a nickname on the server. Uid 20002 is not created here, and
        // its row is expected to show the uid itself.
        StandInServer server = StandInApp.start("im-test");
        com.llanyu.server.Store.Account lily = server.store().createAccount();
        lily.profile.put("nickname", "Lily");
        V2TIMManager.getInstance().initSDK(RuntimeEnvironment.getApplication(), 1400000001, new V2TIMSDKConfig(), null);
        V2TIMManager.getInstance().login("10090", "sig", null);
        // Two messages from Lily still make one conversation, so she must appear in only one row.
        receive(String.valueOf(lily.uid), "hi");
        receive(String.valueOf(lily.uid), "again");
        receive("20002", "hello");
        // These two senders are the ones the list must leave out, so four distinct senders give
        // two rows.
        receive(RongOfficialConversationProvider.getTargetId(), "welcome");
        receive(ConversationIds.getSystemId(), "system");
        shadowOf(Looper.getMainLooper()).idle();

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        RCLatestListFragment fragment = new RCLatestListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        SmartRefreshLayout refresh = fragment.getView().findViewById(R.id.refreshLayout);
        // autoRefresh starts the same load a user's pull-down would, and the idle runs what it
        // posted.
        refresh.autoRefresh();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        // The wait ends when a row carries Lily's server nickname, which means the profile lookup
        // has returned; the cast assumes every adapter item is an IMUserInfo.
        StandInApp.runUntil(() -> ((me.drakeet.multitype.MultiTypeAdapter) list.getAdapter()).getItems().stream()
                .anyMatch(user -> "Lily".equals(((com.gj.basemodule.db.model.IMUserInfo) user).nickname)));
        StandInApp.stop(server);
        // Laying the list out creates its child views, so each row's tvNickName can be read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        // Names are collected into a set, so the order of the two rows is not part of the check.
        java.util.Set<String> names = new java.util.HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvNickName)).getText().toString());
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("Lily", "20002")), names);
    }

    @Test
    public void refreshOfAOnePageListEndsAndDropsADeletedChat() throws Exception {
        StandInServer server = StandInApp.start("im-test");
        try {
            V2TIMManager.getInstance().initSDK(RuntimeEnvironment.getApplication(), 1400000001, new V2TIMSDKConfig(), null);
            V2TIMManager.getInstance().login("10094", "sig", null);
            receive("20021", "a");
            receive("20022", "b");
            shadowOf(Looper.getMainLooper()).idle();
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            RCLatestListFragment fragment = new RCLatestListFragment();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            SmartRefreshLayout refresh = fragment.getView().findViewById(R.id.refreshLayout);
            RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);

            refresh.autoRefresh();
            // Both conditions must hold: two rows, and the refresh indicator stopped, which shows
            // that refreshing a list shorter than one page ends by itself.
            StandInApp.runUntil(() -> list.getAdapter().getItemCount() == 2 && !refresh.isRefreshing());
            assertFalse(refresh.isRefreshing());

            // The IM conversation id is c2c_ followed by the peer's uid. Deleting it in the IM,
            // and not through the list, checks that the next refresh rebuilds the rows rather than
            // keeping the old ones.
            V2TIMManager.getConversationManager().deleteConversation("c2c_20022", null);
            refresh.autoRefresh();
            StandInApp.runUntil(() -> list.getAdapter().getItemCount() == 1 && !refresh.isRefreshing());
            assertEquals(1, list.getAdapter().getItemCount());
            assertFalse(refresh.isRefreshing());
        } finally {
            V2TIMManager.getInstance().logout(null);
            StandInApp.stop(server);
        }
    }

    @Test
    public void pinnedConversationMovesFirstAndDeletedOneLeaves() throws Exception {
        StandInServer server = StandInApp.start("im-test");
        // UserInfoConfig is a shared singleton, so the current id is saved here and put back in
        // finally.
        String signedIn = UserInfoConfig.getInstance().id;
        try {
            V2TIMManager.getInstance().initSDK(RuntimeEnvironment.getApplication(), 1400000001, new V2TIMSDKConfig(), null);
            V2TIMManager.getInstance().login("10093", "sig", null);
            // Set to the same uid as the IM login, so the app's idea of the signed-in user agrees
            // with the IM.
            UserInfoConfig.getInstance().id = "10093";
            receive("20011", "a");
            receive("20012", "b");
            receive("20013", "c");
            ConversationListProvider provider = new ConversationListProvider();
            // The Kotlin function-type callbacks are set as no-ops that return Unit.INSTANCE, as a
            // lambda for a Kotlin function must when written in Java; load(true) follows.
            provider.setItemsChange(data -> kotlin.Unit.INSTANCE);
            provider.setAdapterDataChange(ui -> kotlin.Unit.INSTANCE);
            provider.load(true);
            // Three senders give three conversation models.
            StandInApp.runUntil(() -> models(provider).size() == 3);

            // The last model is pinned, so moving it to the top is a real change of order.
            RongModel last = models(provider).get(2);
            provider.setToTop(last);
            StandInApp.runUntil(() -> models(provider).get(0) == last);
            assertEquals(last, models(provider).get(0));
            assertTrue(last.isPinnedOrTop());
            // Pinning reaches the IM as well: the IM's first conversation is pinned and belongs to
            // the same target.
            assertTrue(imConversations().get(0).isPinned());
            assertEquals(last.getTargetId(), imConversations().get(0).getUserID());

            // The model must leave both the provider's items and the IM's conversation list; the
            // callback argument is null.
            provider.delete(last, null);
            StandInApp.runUntil(() -> models(provider).size() == 2);
            assertFalse(models(provider).contains(last));
            assertFalse(imConversations().stream().anyMatch(c -> last.getTargetId().equals(c.getUserID())));
        } finally {
            V2TIMManager.getInstance().logout(null);
            UserInfoConfig.getInstance().id = signedIn;
            StandInApp.stop(server);
        }
    }

    /**
     * Keeps only the RongModel items and drops any other kind of row in the provider's Items, so
     * sizes and positions count conversations only.
     */
    private static java.util.List<RongModel> models(ConversationListProvider provider) {
        java.util.List<RongModel> models = new java.util.ArrayList<>();
        for (Object item : provider.getItems().getItems()) {
            if (item instanceof RongModel) {
                models.add((RongModel) item);
            }
        }
        return models;
    }

    /**
     * Reads up to 100 IM conversations from offset 0. onSuccess fills the list when it runs, and
     * idling the main looper lets a callback posted there run before the list is returned. onError
     * leaves the list empty.
     */
    private static java.util.List<V2TIMConversation> imConversations() {
        java.util.List<V2TIMConversation> list = new java.util.ArrayList<>();
        V2TIMManager.getConversationManager().getConversationList(0, 100, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult result) {
                list.addAll(result.getConversationList());
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /**
     * Builds a custom message whose JSON body has the text as content and passes it to
     * receiveMessage as coming from the given uid. The text goes into the JSON unescaped, so it
     * must not contain quotes or backslashes.
     */
    private static void receive(String from, String text) {
        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(
                ("{\"content\":\"" + text + "\"}").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        V2TIMManager.getMessageManager().receiveMessage(message, from, null);
    }
}
