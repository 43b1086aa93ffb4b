/*
 * Hosts a LiveChatFragment in a Robolectric FragmentActivity and checks three behaviours in one
 * test: gift combos, the line cap and nickname clicks. The adapter's item count measures the first
 * two. For the third, a click on the nickname span of an enter line must reach the listener's
 * onShare, which writes "uid:nickname" into shown.
 */
package com.zenlemex.chatapp.live.fragment;

import static org.junit.Assert.assertEquals;

import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.danmu.DanmuActionListener;
import com.zenlemex.chatapp.live.model.OnLoginBean;
import com.zenlemex.chatapp.live.model.OnSendGifBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.zenlemex.core.util.UiUtils;

/**
 * The room's public chat keeps the latest 200 lines, a gift combo moves the sender's line to the
 * bottom instead of adding another, and a tapped nickname asks the room to show that user.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveChatFragmentTest {

    /**
     * Written only by onShare; the last assertion reads its first entry.
     */
    private final List<String> shown = new ArrayList<>();

    private final DanmuActionListener listener = new DanmuActionListener() {
        @Override public void onShowDanmu(String roomId) { }
        @Override public void onDismiss() { }
        // The nickname click is expected to arrive here with the user's uid and nickname. The
        // other callbacks are no-ops because the test never reads them.
        @Override public void onShare(String nickname, String uid, String headPic, String type) {
            shown.add(uid + ":" + nickname);
        }
        @Override public void onComment(String roomId) { }
        @Override public void onLike(String roomId) { }
    };

    @Test
    public void chatKeepsLatestLinesMergesCombosAndOpensUsers() {
        // Gives UiUtils the Robolectric application as its context before any fragment code runs.
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveChatFragment chat = new LiveChatFragment(listener, false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chat).commitNow();
        // The cast assumes the fragment's root view is the list itself, not a layout that wraps
        // it.
        RecyclerView list = (RecyclerView) chat.requireView();

        // Trace: gift(2) gives 1 line and the tip gives 2. gift(3) comes from the same sender with
        // the same gift, so the count stays 2 instead of going to 3.
        chat.addGiftMessage(gift(2));
        chat.addMessage(chat.formatTipMessage("between"));
        chat.addGiftMessage(gift(3));
        assertEquals(2, list.getAdapter().getItemCount());

        // These 201 tips land on top of the 2 lines already there, which makes 203 adds. The count
        // must still be 200, so the oldest lines are dropped.
        for (int i = 0; i < 201; i++) {
            chat.addMessage(chat.formatTipMessage("line " + i));
        }
        assertEquals(200, list.getAdapter().getItemCount());

        OnLoginBean user = new OnLoginBean();
        user.uId = "42";
        user.nickName = "Lily";
        // The nickname and the suffix are joined with nothing in between, so " came in" brings its
        // own leading space.
        SpannableStringBuilder line = chat.formatEnterMessage(user, " came in");
        assertEquals("Lily came in", line.toString());
        // Takes the first ClickableSpan in the line as the nickname's span and clicks it with a
        // plain View from the host.
        line.getSpans(0, line.length(), ClickableSpan.class)[0].onClick(new View(host));
        assertEquals("42:Lily", shown.get(0));
    }

    /**
     * Sender "7" and gift "rose" are fixed, so the only difference between two calls is comboNum,
     * which is what lets the second gift count as a combo.
     */
    private static OnSendGifBean gift(int combo) {
        OnSendGifBean gift = new OnSendGifBean();
        gift.fromUid = "7";
        gift.fromNickName = "Tom";
        gift.pId = "rose";
        gift.pName = "Rose";
        gift.num = 1;
        gift.comboNum = combo;
        return gift;
    }
}
