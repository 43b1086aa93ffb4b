package com.zenlemex.chatapp.dynamic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;
import com.llanyu.server.LoginArea;
import com.llanyu.server.SocialArea;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;
import com.zenlemex.chatapp.dynamic.api.DynamicApi;
import com.zenlemex.chatapp.dynamic.model.DynamicBean;
import com.zenlemex.chatapp.dynamic.model.DynamicDetailBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;


/**
 * A moment's page: the moment is loaded again from the server; a comment written below it is
 * saved there and listed with its text, and a tap on it opens it to reply; an empty comment is not
 * sent. A like reaches the server; delete is offered only on the user's own moment, and deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicDetailTest {
    /**
     * Started fresh in setUp for each test and stopped in tearDown.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInApp.start("DynamicDetailTest");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls at most 250 times at 20 ms, about 5 seconds, running main-looper work between checks;
     * on timeout it returns without failing, so a later assert is what reports the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void aCommentIsSavedAndListedAnEmptyOneIsNotSent() throws Exception {
        Store.Account author = server.store().createAccount();
        author.profile.put("nickname", "Lily");
        long momentId = SocialArea.publish(server.store(), author, "Spring in Chengdu", "Chengdu");
        StandInSignIn.signIn(server, "13800000021");
        // Only the id is set, so the content checked below can only have come from the server's
        // copy of the moment.
        DynamicBean moment = new DynamicBean();
        moment.id = momentId;

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicDetailActivity.class)
                .putExtra("dynamic_bean", moment);
        DynamicDetailActivity activity = Robolectric.buildActivity(DynamicDetailActivity.class, intent).setup().get();
        RecyclerView comments = activity.findViewById(R.id.recyclerView);

        TextView content = activity.findViewById(R.id.tvContent);
        waitFor(() -> "Spring in Chengdu".equals(content.getText().toString()));
        assertEquals("Spring in Chengdu", content.getText().toString());
        // Send with an empty input; the fixed 300 ms wait and one looper pass give any request it
        // might start time to land, and the list must still be empty.
        activity.findViewById(R.id.tvSend).performClick();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(0, comments.getAdapter().getItemCount());

        ((EditText) activity.findViewById(R.id.etComment)).setText("Lovely!");
        activity.findViewById(R.id.tvSend).performClick();
        waitFor(() -> comments.getAdapter().getItemCount() == 1);

        assertEquals(1, comments.getAdapter().getItemCount());
        // The input is cleared after a successful send.
        assertEquals("", ((EditText) activity.findViewById(R.id.etComment)).getText().toString());
        // Rows get views only after measure and layout, so without these findViewByPosition would
        // return null.
        comments.measure(0, 0);
        comments.layout(0, 0, 1080, 2000);
        View row = comments.getLayoutManager().findViewByPosition(0);
        assertEquals("Lovely!", ((TextView) row.findViewById(R.id.tvContent)).getText().toString());
        // The row tap starts CommentDetailActivity, which is read from the activity shadow's queue
        // of started intents.
        row.performClick();
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), opened.getComponent().getClassName());
    }

    /**
     * Opens the page for a moment id and waits until its text shows; the awaited text is fixed, so
     * only moments published as "Spring in Chengdu" can be opened this way.
     */
    private static DynamicDetailActivity open(long momentId) throws InterruptedException {
        DynamicBean moment = new DynamicBean();
        moment.id = momentId;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicDetailActivity.class).putExtra("dynamic_bean", moment);
        DynamicDetailActivity activity = Robolectric.buildActivity(DynamicDetailActivity.class, intent).setup().get();
        waitFor(() -> "Spring in Chengdu".equals(((TextView) activity.findViewById(R.id.tvContent)).getText().toString()));
        return activity;
    }

    @Test
    public void aLikeReachesTheServerAndDeleteIsOfferedOnlyOnOwnMoments() throws Exception {
        // Saved so that the finally block puts the singleton's id back for later tests.
        String idBefore = UserInfoConfig.getInstance().id;
        // The account is created with the phone number used to sign in, and its uid is written
        // into UserInfoConfig as the current user, so ownership below follows from that id.
        Store.Account me = LoginArea.createAccount(server.store(), "13800000022", null);
        StandInSignIn.signIn(server, "13800000022");
        UserInfoConfig.getInstance().id = String.valueOf(me.uid);
        try {
            Store.Account author = server.store().createAccount();
            long theirs = SocialArea.publish(server.store(), author, "Spring in Chengdu", "Chengdu");
            DynamicDetailActivity activity = open(theirs);
            // Delete is hidden on another user's moment.
            assertEquals(View.GONE, activity.findViewById(R.id.ivDeleteDynamic).getVisibility());
            activity.findViewById(R.id.llLike).performClick();
            TextView likes = activity.findViewById(R.id.tvLikeCount);
            // The like count goes from nothing to "1" once the answer comes back.
            waitFor(() -> "1".equals(likes.getText().toString()));
            assertEquals("1", likes.getText().toString());
            List<DynamicDetailBean> detail = new ArrayList<>();
            // Reads the moment again through the app's API, so the check is on what the server
            // stored rather than on the view; waitFor polls until the answer has been added.
            DynamicApi.getInstance().getMomentDetail(theirs).subscribe(detail::add);
            waitFor(() -> !detail.isEmpty());
            assertTrue(detail.get(0).like);

            long mine = SocialArea.publish(server.store(), me, "Spring in Chengdu", "Chengdu");
            DynamicDetailActivity own = open(mine);
            assertEquals(View.VISIBLE, own.findViewById(R.id.ivDeleteDynamic).getVisibility());
            own.findViewById(R.id.ivDeleteDynamic).performClick();
            waitFor(own::isFinishing);
            assertTrue(own.isFinishing());
            // Two moments were published in this test, theirs and the user's own; after the delete
            // from the own page, one is left.
            assertEquals(1, server.store().<List<?>>area("social.moments", java.util.concurrent.CopyOnWriteArrayList::new).size());
        } finally {
            // Runs even when an assert fails, so the shared id never stays set to this test's
            // account.
            UserInfoConfig.getInstance().id = idBefore;
        }
    }
}
