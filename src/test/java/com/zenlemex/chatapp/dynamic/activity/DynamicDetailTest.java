package com.zenlemex.chatapp.dynamic.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.llanyu.server.SocialArea;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;
import com.zenlemex.chatapp.dynamic.model.DynamicBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;


/**
 * A moment's page: the moment is loaded again from the server; a comment written below it is
 * saved there and listed; an empty comment is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicDetailTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInApp.start("DynamicDetailTest");
    }

    @After
    public void tearDown() {
        server.stop();
    }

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
        DynamicBean moment = new DynamicBean();
        moment.id = momentId;

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicDetailActivity.class)
                .putExtra("dynamic_bean", moment);
        DynamicDetailActivity activity = Robolectric.buildActivity(DynamicDetailActivity.class, intent).setup().get();
        RecyclerView comments = activity.findViewById(R.id.recyclerView);

        TextView content = activity.findViewById(R.id.tvContent);
        waitFor(() -> "Spring in Chengdu".equals(content.getText().toString()));
        assertEquals("Spring in Chengdu", content.getText().toString());
        activity.findViewById(R.id.tvSend).performClick();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(0, comments.getAdapter().getItemCount());

        ((EditText) activity.findViewById(R.id.etComment)).setText("Lovely!");
        activity.findViewById(R.id.tvSend).performClick();
        waitFor(() -> comments.getAdapter().getItemCount() == 1);

        assertEquals(1, comments.getAdapter().getItemCount());
        assertEquals("", ((EditText) activity.findViewById(R.id.etComment)).getText().toString());
    }
}
