/*
 * Tests the comment detail page against a server started for each test. The first test saves four
 * items on a published moment: a comment, a reply to it, a reply to that reply, and a second
 * top-level comment. It opens the page the way the app does and expects three rows. It then sends
 * a reply from the input and checks both the list and the server's reply list. The second test
 * opens the page from a hand-built intent and drives the emoji panel's delete key through
 * reflection on three inputs.
 */
package com.zenlemex.chatapp.dynamic.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.rong.emoji.SelectFaceHelper;
import com.llanyu.server.SocialArea;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;
import com.zenlemex.chatapp.dynamic.api.DynamicApi;
import com.zenlemex.chatapp.dynamic.model.DynamicBean;
import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A comment's page: the comment heads the list and its replies are loaded from the server below it;
 * a reply written there is saved as a reply to the comment and shown under it.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentDetailTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInApp.start("CommentDetailTest");
    }

    @After
    public void tearDown() {
        StandInApp.stop(server);
    }

    /**
     * Saves a comment when replyId is 0, or else a reply to that comment id. It waits for the
     * server's answer and returns the saved bean, whose id later replies point at.
     */
    private static DynamicCommentBean save(long momentId, long replyId, String content) throws InterruptedException {
        List<DynamicCommentBean> saved = new ArrayList<>();
        DynamicApi.getInstance().saveMomentReply(momentId, replyId, content).subscribe(saved::add);
        StandInApp.runUntil(() -> !saved.isEmpty());
        return saved.get(0);
    }

    @Test
    public void theRepliesOfTheCommentAreListed() throws Exception {
        Store.Account author = server.store().createAccount();
        author.profile.put("nickname", "Lily");
        DynamicBean moment = new DynamicBean();
        moment.id = SocialArea.publish(server.store(), author, "Spring in Chengdu", "Chengdu");
        StandInSignIn.signIn(server, "13800000034");
        DynamicCommentBean comment = save(moment.id, 0, "Lovely!");
        DynamicCommentBean reply = save(moment.id, comment.id, "Thanks");
        save(moment.id, reply.id, "Welcome");
        save(moment.id, 0, "Another comment");

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // startThis records the intent on the starting activity, and the page is built from that
        // intent.
        CommentDetailActivity.Companion.startThis(from, moment, comment);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        CommentDetailActivity page = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.recyclerViewComment);
        // Three rows: the comment heading the list, its reply "Thanks", and the reply to that
        // reply, "Welcome". "Another comment" is top-level, so it stays out.
        StandInApp.runUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(3, list.getAdapter().getItemCount());

        ((EditText) page.findViewById(R.id.et_input)).setText("See you there");
        page.findViewById(R.id.btn_send).performClick();
        // The sent reply adds a fourth row.
        StandInApp.runUntil(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(4, list.getAdapter().getItemCount());
        List<List<DynamicCommentBean>> replies = new ArrayList<>();
        // Reads page 0 of the comment's replies; the last of them must be the one just sent.
        DynamicApi.getInstance().getReplyList(comment.id, 0).subscribe(replies::add);
        StandInApp.runUntil(() -> !replies.isEmpty());
        assertEquals("See you there", replies.get(0).get(replies.get(0).size() - 1).content);
    }

    /** The emoji panel's delete key takes the emoji before the cursor, else one character. */
    @Test
    public void theEmojiDeleteKeyTakesTheLastEmojiOnly() throws Exception {
        Store.Account author = server.store().createAccount();
        DynamicBean moment = new DynamicBean();
        moment.id = SocialArea.publish(server.store(), author, "Spring in Chengdu", "Chengdu");
        StandInSignIn.signIn(server, "13800000036");
        DynamicCommentBean comment = save(moment.id, 0, "Lovely!");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentDetailActivity.class)
                .putExtra("data", comment).putExtra("dynamic", moment);
        CommentDetailActivity page = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().get();
        // faceHelper is private, so the panel is fetched by reflection.
        Field helper = CommentDetailActivity.class.getDeclaredField("faceHelper");
        helper.setAccessible(true);
        SelectFaceHelper panel = (SelectFaceHelper) helper.get(page);
        // the delete key follows the panel page's 27 emoji
        Runnable deleteKey = () -> panel.onItemClick(null, null, 27, 0);
        EditText input = page.findViewById(R.id.et_input);

        // The cursor goes to the end because the key deletes what comes before the cursor.
        input.setText("Hi [/u1f600] and [/u1f602]");
        input.setSelection(input.length());
        deleteKey.run();
        // The whole bracketed emoji before the cursor goes at once, and the earlier emoji stays.
        assertEquals("Hi [/u1f600] and ", input.getText().toString());
        input.append("ok]");
        input.setSelection(input.length());
        deleteKey.run();
        // This trailing ] ends no emoji text, so only that one character goes.
        assertEquals("Hi [/u1f600] and ok", input.getText().toString());
        input.setText("ok]");
        input.setSelection(input.length());
        deleteKey.run();
        // A lone ] with no opening bracket before it also loses just that one character.
        assertEquals("ok", input.getText().toString());
    }
}
