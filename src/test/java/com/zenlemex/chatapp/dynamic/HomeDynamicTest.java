package com.zenlemex.chatapp.dynamic;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.llanyu.server.SocialArea;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;
import com.zenlemex.chatapp.dynamic.fragment.HomeDynamicFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The moments tab of the main screen: its first list shows the moments from the server. */
@RunWith(RobolectricTestRunner.class)
public class HomeDynamicTest {
    private StandInServer server;

    public static class Host extends BaseMFragmentActivity {
        @Override
        protected void initData(android.os.Bundle savedInstanceState) {
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StandInApp.start("HomeDynamicTest");
    }

    @After
    public void tearDown() {
        StandInApp.stop(server);
    }

    @Test
    public void theMomentsListShowsTheFeed() throws Exception {
        Store.Account author = server.store().createAccount();
        author.profile.put("nickname", "Lily");
        SocialArea.publish(server.store(), author, "Spring in Chengdu", "Chengdu");
        SocialArea.publish(server.store(), author, "Hotpot tonight", "Chengdu");
        StandInSignIn.signIn(server, "13800000033");

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new HomeDynamicFragment()).commitNow();
        StandInApp.runUntil(() -> host.findViewById(R.id.recyclerView) != null);
        RecyclerView moments = host.findViewById(R.id.recyclerView);
        StandInApp.runUntil(() -> moments.getAdapter().getItemCount() == 2);
        assertEquals(2, moments.getAdapter().getItemCount());
    }
}
