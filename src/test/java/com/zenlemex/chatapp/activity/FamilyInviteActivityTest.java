package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.rong.activity.RongConversationActivity;
import com.gj.rong.fragment.RCLatestListFragment;
import com.llanyu.server.ImArea;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.StandInApp;
import com.zenlemex.chatapp.fragments.FamilyInviteFollowingFragment;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.zenlemex.chatapp.friends.FriendsRepository;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Job (family): a member opens the invitations from the family's page and picks a followed user,
 * or one of the latest chats; the invitation goes out and the chat with that user opens with its
 * text, which it sends: the invited user gets the invitation once. A user already in a family is
 * not invited.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyInviteActivityTest extends FamilyJobTest {
    /**
     * Set by openInvitations and read after each test. It stays null when a test ends before the
     * screen opens.
     */
    private FamilyInviteActivity invitations;

    @Test
    public void aFollowedUserIsInvitedInTheChat() throws Exception {
        // Dan signs in first to create Moon, and Bob only to get a uid. Ann signs in last, so she
        // is the current user who creates Sunflower and follows both.
        long dan = signIn("13800138164", "Dan");
        createFamily("Moon");
        long bob = signIn("13800138162", "Bob");
        signIn("13800138161", "Ann");
        String fid = createFamily("Sunflower");
        await(FriendsRepository.getInstance().followUser(String.valueOf(bob)));
        await(FriendsRepository.getInstance().followUser(String.valueOf(dan)));

        FamilyInviteActivity screen = openInvitations(fid);
        Fragment following = null;
        // Of the following fragments, the one with isMine true is taken. If none matches,
        // following stays null and the next line throws.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof FamilyInviteFollowingFragment && f.requireArguments().getBoolean("isMine")) following = f;
        }
        RecyclerView list = following.requireView().findViewById(R.id.recyclerView);
        // Two rows, Dan at 0 and Bob at 1, as the taps below expect.
        StandInApp.runUntil(() -> list.getAdapter().getItemCount() == 2);

        tap(row(list, 0)); // Dan, in a family of his own
        settle();
        // A user already in a family is not invited, so no activity starts.
        assertNull(shadowOf(screen).getNextStartedActivity());
        tap(row(list, 1));
        // Peek keeps the intent queued so the next line can take it.
        StandInApp.runUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(RongConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(String.valueOf(bob), chat.getStringExtra(RongConversationActivity.EXTRA_UID));
        assertEquals("Ann 邀请你加入家族 Sunflower", chat.getStringExtra(RongConversationActivity.EXTRA_SEND_CONTENT));
    }

    @Test
    public void aLatestChatPartnerIsInvitedInTheChat() throws Exception {
        // Bob signs in before Ann, leaving Ann as the app's user. The IM is then logged in as Ann
        // as well.
        String bob = String.valueOf(signIn("13800138172", "Bob"));
        String ann = String.valueOf(signIn("13800138171", "Ann"));
        String fid = createFamily("Sunflower");
        V2TIMManager.getInstance().initSDK(RuntimeEnvironment.getApplication(), 1400000001, new V2TIMSDKConfig(), null);
        V2TIMManager.getInstance().login(ann, "sig", null);
        try {
            // Bob wrote to Ann, so he is among her latest chats (the first tab)
            V2TIMManager.getMessageManager().receiveMessage(V2TIMManager.getMessageManager().createCustomMessage(
                    "{\"content\":\"hi\"}".getBytes(StandardCharsets.UTF_8)), bob, null);
            FamilyInviteActivity screen = openInvitations(fid);
            Fragment latest = null;
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof RCLatestListFragment) latest = f;
            }
            RecyclerView list = latest.requireView().findViewById(R.id.recycler_view);
            MultiTypeAdapter adapter = (MultiTypeAdapter) list.getAdapter();
            // Waits for Bob by nickname. His row index is then found by uid, because the list
            // order is not fixed.
            StandInApp.runUntil(() -> adapter.getItems().stream().anyMatch(u -> "Bob".equals(((IMUserInfo) u).nickname)));
            List<?> users = adapter.getItems();

            int position = 0;
            while (!bob.equals(((IMUserInfo) users.get(position)).uid)) position++;
            tap(row(list, position));
            StandInApp.runUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
            Intent chat = shadowOf(screen).getNextStartedActivity();
            assertEquals(bob, chat.getStringExtra(RongConversationActivity.EXTRA_UID));
            assertEquals("Ann 邀请你加入家族 Sunflower", chat.getStringExtra(RongConversationActivity.EXTRA_SEND_CONTENT));

            // The chat sends that text; Bob's IM gets the invitation once, with its links.
            org.robolectric.android.controller.ActivityController<RongConversationActivity> sending =
                    Robolectric.buildActivity(RongConversationActivity.class, chat).setup();
            // The wait reads this one returned list again on each check until the sent message is
            // in it.
            List<Map<String, Object>> sent = ImArea.messages(server.store());
            StandInApp.runUntil(() -> !sent.isEmpty());
            assertEquals("Ann 邀请你加入家族 Sunflower", sent.get(0).get("message"));
            // The chat screen is torn down before the IM switches to Bob.
            sending.pause().stop().destroy();
            // Bob's stored imSig is set to the "sig" used in his login below.
            server.store().account(Long.parseLong(bob)).profile.put("imSig", "sig");
            V2TIMManager.getInstance().login(bob, "sig", null);
            List<V2TIMMessage> fromAnn = new ArrayList<>();
            // history() fills the list in its callback, so the test waits for any message. It then
            // settles and checks the count again, so a late second delivery would fail.
            StandInApp.runUntil(() -> history(ann, fromAnn).size() > 0);
            settle();
            assertEquals(1, history(ann, fromAnn).size());
            assertTrue(new String(fromAnn.get(0).getCustomElem().getData(), StandardCharsets.UTF_8).contains("familyInvite"));
            // Clears Bob's conversation with Ann. The finally block clears Ann's side with Bob.
            V2TIMManager.getConversationManager().deleteConversation("c2c_" + ann, null);
        } finally {
            // the IM stand-in keeps a user's conversations from test to test
            V2TIMManager.getInstance().login(ann, "sig", null);
            // Ann's side is cleared even when the test fails part way.
            V2TIMManager.getConversationManager().deleteConversation("c2c_" + bob, null);
            V2TIMManager.getInstance().logout(null);
        }
    }

    /** The signed-in IM user's messages from uid, kept in the list. */
    private static List<V2TIMMessage> history(String uid, List<V2TIMMessage> into) {
        // Asks for up to 10 of the signed-in user's C2C messages with uid. On success the list's
        // contents are replaced. On error it is left as it was.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(uid, 10, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                into.clear();
                into.addAll(messages);
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        // The same list is returned, possibly before the callback has filled it, which is why
        // callers poll it.
        return into;
    }

    /** The invitations screen, opened from the family's page. */
    private FamilyInviteActivity openInvitations(String fid) throws Exception {
        // The invite view is shown only once the page has loaded, so the test waits for it before
        // tapping. The screen started by the tap is stored in the field and returned.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FamilyDetailActivity.start(host, fid);
        FamilyDetailActivity page = next(host, FamilyDetailActivity.class);
        View invite = page.findViewById(R.id.tvInvite);
        StandInApp.runUntil(() -> invite.getVisibility() == View.VISIBLE);
        tap(invite);
        invitations = next(page, FamilyInviteActivity.class);
        return invitations;
    }

    /** The screen takes invite picks till its onDestroy (not run here) unregisters it. */
    @After
    public void unregisterInvitations() {
        // Skipped when no invitation screen was opened.
        if (invitations != null) EventBus.getDefault().unregister(invitations);
    }
}
