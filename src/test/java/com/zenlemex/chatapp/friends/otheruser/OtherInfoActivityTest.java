package com.zenlemex.chatapp.friends.otheruser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Another user's page: opened as the app opens it, it shows the user from the server; the follow
 * button follows the user on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherInfoActivityTest {
    private StandInServer server;
    private String idBefore;

    @Before
    public void setUp() throws Exception {
        server = StandInApp.start("OtherInfoActivityTest");
        idBefore = UserInfoConfig.getInstance().id;
        UserInfoConfig.getInstance().id = "0"; // a signed-in user's id, as the app's start leaves it (not the user shown)
    }

    @After
    public void tearDown() {
        AppLocalConfig.getInstance().setLoggedIn(false);
        UserInfoConfig.getInstance().id = idBefore;
        StandInApp.stop(server);
    }

    @Test
    public void theUserShowsAndFollowReachesTheServer() throws Exception {
        Store.Account other = server.store().createAccount();
        other.profile.put("nickname", "Lily");
        other.profile.put("city", "Chengdu");
        StandInSignIn.signIn(server, "13800000031");
        AppLocalConfig.getInstance().setLoggedIn(true);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        OtherInfoActivity.start(from, String.valueOf(other.uid));
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        OtherInfoActivity page = Robolectric.buildActivity(OtherInfoActivity.class, intent).setup().get();

        TextView title = page.findViewById(R.id.tvTitle);
        StandInApp.runUntil(() -> "Lily".equals(title.getText().toString()));
        assertEquals("Lily", title.getText().toString());

        page.findViewById(R.id.group_follow1).performClick();
        TextView follow = page.findViewById(R.id.tv_follow1);
        StandInApp.runUntil(follow::isSelected);
        assertTrue(follow.isSelected());
        Map<Long, Set<Long>> follows = server.store().area("live.follows", HashMap::new);
        assertTrue(follows.values().stream().anyMatch(followed -> followed.contains(other.uid)));
    }

    @Test
    public void aUserWithMomentsOpensOnTheMomentsTab() throws Exception {
        Store.Account other = server.store().createAccount();
        other.profile.put("nickname", "Lily");
        com.llanyu.server.SocialArea.publish(server.store(), other, "Spring in Chengdu", "Chengdu");
        StandInSignIn.signIn(server, "13800000032");
        AppLocalConfig.getInstance().setLoggedIn(true);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        OtherInfoActivity.start(from, String.valueOf(other.uid));
        OtherInfoActivity page = Robolectric.buildActivity(OtherInfoActivity.class, Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        androidx.viewpager.widget.ViewPager pager = page.findViewById(R.id.viewpager);
        StandInApp.runUntil(() -> pager.getAdapter() != null);

        com.shizhefei.view.indicator.FixedIndicatorView tabs = page.findViewById(R.id.tab_layout);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("资料", ((TextView) tabs.getItemView(0).findViewById(R.id.tvText)).getText().toString());
        assertEquals("动态", ((TextView) tabs.getItemView(1).findViewById(R.id.tvText)).getText().toString());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(page.getSupportFragmentManager().getFragments().stream().flatMap(f -> f.getChildFragmentManager().getFragments().stream())
                .anyMatch(f -> f instanceof com.zenlemex.chatapp.dynamic.fragment.UserDynamicFragment));
    }
}
