package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.rong.activity.RongConversationActivity;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.StandInApp;
import com.zenlemex.chatapp.fragments.FamilyInviteFollowingFragment;
import com.zenlemex.chatapp.friends.FriendsRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job (family): a member opens the invitations from the family's page and picks a followed user;
 * the invitation goes out and the chat with that user opens with its text. A user already in a
 * family is not invited.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyInviteActivityTest extends FamilyJobTest {

    @Test
    public void aFollowedUserIsInvitedInTheChat() throws Exception {
        long dan = signIn("13800138164", "Dan");
        createFamily("Moon");
        long bob = signIn("13800138162", "Bob");
        signIn("13800138161", "Ann");
        String fid = createFamily("Sunflower");
        await(FriendsRepository.getInstance().followUser(String.valueOf(bob)));
        await(FriendsRepository.getInstance().followUser(String.valueOf(dan)));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FamilyDetailActivity.start(host, fid);
        FamilyDetailActivity page = next(host, FamilyDetailActivity.class);
        View invite = page.findViewById(R.id.tvInvite);
        StandInApp.runUntil(() -> invite.getVisibility() == View.VISIBLE);
        tap(invite);
        FamilyInviteActivity screen = next(page, FamilyInviteActivity.class);
        Fragment following = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof FamilyInviteFollowingFragment && f.requireArguments().getBoolean("isMine")) following = f;
        }
        RecyclerView list = following.requireView().findViewById(R.id.recyclerView);
        StandInApp.runUntil(() -> list.getAdapter().getItemCount() == 2);

        tap(row(list, 0)); // Dan, in a family of his own
        settle();
        assertNull(shadowOf(screen).getNextStartedActivity());
        tap(row(list, 1));
        StandInApp.runUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(RongConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(String.valueOf(bob), chat.getStringExtra(RongConversationActivity.EXTRA_UID));
        assertEquals("Ann invites you to the family Sunflower", chat.getStringExtra(RongConversationActivity.EXTRA_SEND_CONTENT));
    }
}
