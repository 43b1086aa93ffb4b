package com.zenlemex.chatapp.friends;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;
import com.zenlemex.chatapp.friends.fragments.HomeMakeFriendFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The make-friends tab of the main screen: its discover page lists the other users from the
 * server as soon as the tab is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMakeFriendTest {
    private StandInServer server;

    public static class Host extends BaseMFragmentActivity {
        @Override
        protected void initData(android.os.Bundle savedInstanceState) {
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StandInApp.start("HomeMakeFriendTest");
    }

    @After
    public void tearDown() {
        StandInApp.stop(server);
    }

    @Test
    public void theDiscoverPageListsTheUsers() throws Exception {
        for (String name : new String[]{"Amy", "Bella"}) {
            Store.Account user = server.store().createAccount();
            user.profile.put("nickname", name);
            user.profile.put("age", 24);
        }
        StandInSignIn.signIn(server, "13800000032");

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new HomeMakeFriendFragment()).commitNow();
        StandInApp.runUntil(() -> host.findViewById(R.id.recyclerViewUser) != null);
        RecyclerView users = host.findViewById(R.id.recyclerViewUser);
        StandInApp.runUntil(() -> users.getAdapter().getItemCount() == 2);
        assertEquals(2, users.getAdapter().getItemCount());
    }
}
