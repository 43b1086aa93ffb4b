package com.zenlemex.chatapp.dynamic.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.common.Consts;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.llanyu.server.SocialArea;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


/**
 * A user's moments page (DynamicActivity with UserDynamicFragment): the user's own moments come
 * from the stand-in server, newest first, under the user's name; other users' moments are not
 * among them.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicActivityTest {
    /**
     * Started fresh in setUp for each test; every account, moment and sign-in below lives in its
     * store.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInApp.start("DynamicActivityTest");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theUsersMomentsAreListedNewestFirst() throws Exception {
        Store.Account lily = server.store().createAccount();
        lily.profile.put("nickname", "Lily");
        Store.Account other = server.store().createAccount();
        // Publish order is First walk, Not Lily's, Second walk, so a list that mixed users or kept
        // publish order would fail the checks below, which expect two rows with Second walk on
        // top.
        SocialArea.publish(server.store(), lily, "First walk", "Chengdu");
        SocialArea.publish(server.store(), other, "Not Lily's", "Chengdu");
        SocialArea.publish(server.store(), lily, "Second walk", "Chengdu");
        // Sign-in comes before the activity is built, because loading starts when the activity is
        // set up.
        StandInSignIn.signIn(server, "13800000022");

        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), DynamicActivity.class)
                .putExtra("userId", String.valueOf(lily.uid)).putExtra("nickname", "Lily");
        DynamicActivity activity = Robolectric.buildActivity(DynamicActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Polls at most 250 times at 20 ms, about 5 seconds, running main-looper work each time
        // since the list is filled by posted work; the loop ends as soon as any row is there.
        for (int i = 0; i < 250 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertEquals("Lily", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        // A RecyclerView creates no child views until it is measured and laid out, and
        // findViewByPosition returns null for a row that has no view; a 1080 by 5000 box leaves
        // room for both rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        TextView first = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tvContent);
        assertEquals("Second walk", first.getText().toString());
    }

    /** A load-more that fails (no network) is asked again for the same page on the next pull-up. */
    @Test
    public void aFailedLoadMoreLoadsTheSamePageAgain() throws Exception {
        // 21 moments are one more than the 20 that the first load is awaited for below, so exactly
        // one moment is left for load-more.
        Store.Account lily = server.store().createAccount();
        for (int i = 0; i < 21; i++) {
            SocialArea.publish(server.store(), lily, "Walk " + i, "Chengdu");
        }
        StandInSignIn.signIn(server, "13800000023");
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), DynamicActivity.class)
                .putExtra("userId", String.valueOf(lily.uid)).putExtra("nickname", "Lily");
        DynamicActivity activity = Robolectric.buildActivity(DynamicActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        StandInApp.runUntil(() -> list.getAdapter().getItemCount() == 20);

        // Nothing listens on port 1 of localhost, so the next load-more fails to connect; each
        // setDomain here is followed by resetDomain.
        AppLocalConfig.getInstance().setDomain("127.0.0.1:1");
        Consts.resetDomain();
        refresh.autoLoadmore();
        ShadowLooper.idleMainLooper();
        // Waits until the failed load-more has finished before restoring the domain, so that
        // request cannot reach the server by mistake.
        StandInApp.runUntil(() -> refresh.getState() == RefreshState.None);
        AppLocalConfig.getInstance().setDomain(server.domain());
        Consts.resetDomain();
        refresh.autoLoadmore();
        // The count only reaches 21 if the second load-more asks for the same page the failed one
        // asked for; a request for the page after it would find nothing, leaving 20.
        StandInApp.runUntil(() -> list.getAdapter().getItemCount() == 21);

        assertEquals(21, list.getAdapter().getItemCount());
    }
}
