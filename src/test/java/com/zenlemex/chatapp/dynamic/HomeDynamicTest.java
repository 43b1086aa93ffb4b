/*
 * Hosts HomeDynamicFragment in a minimal activity against a server started for each test. The
 * first test publishes two moments by one author and signs in. It then adds the fragment and waits
 * twice: first for the list view to exist, then for its adapter to hold both moments. The second
 * test runs with phone qualifiers and native graphics so text is really measured. It taps each tab
 * by its text, lays the screen out again, and checks that the current tab's text fits on one line
 * with its drawn middle within 2 pixels of the tab's middle.
 */
package com.zenlemex.chatapp.dynamic;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.llanyu.server.SocialArea;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.R;
import com.llanyu.yll.start.StartProgram;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.zenlemex.chatapp.dynamic.fragment.HomeDynamicFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The moments tab of the main screen: its first list shows the moments from the server; its tabs read whole. */
@RunWith(RobolectricTestRunner.class)
public class HomeDynamicTest {
    private StandInServer server;

    /**
     * The empty initData leaves a bare container for the fragment; being public and static, it is
     * also the host VideoMomentTest uses.
     */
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
        // The list is looked up only once it is in the hierarchy; an immediate lookup could return
        // null.
        StandInApp.runUntil(() -> host.findViewById(R.id.recyclerView) != null);
        RecyclerView moments = host.findViewById(R.id.recyclerView);
        // Two items, because exactly two moments were published before the fragment loaded.
        StandInApp.runUntil(() -> moments.getAdapter().getItemCount() == 2);
        assertEquals(2, moments.getAdapter().getItemCount());
    }

    /** On a phone's screen the tab a person taps grows its text, which reads whole over the tab's bar (its middle). */
    @Test
    @Config(qualifiers = StartProgram.PHONE)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTappedTabReadsWholeOverItsBar() throws Exception {
        StandInSignIn.signIn(server, "13800000034");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new HomeDynamicFragment()).commitNow();
        FixedIndicatorView tabs = host.findViewById(R.id.tab_layout);
        // The first layout gives the tabs their widths before any tap.
        StandInApp.layOut(host);
        for (String name : new String[]{"附近", "全部"}) {
            StartProgram.findTap(host, name).run();
            // Layout runs again after each tap because the tapped tab's text grows, which changes
            // the measures read below.
            StandInApp.layOut(host);
            View tab = tabs.getItemView(tabs.getCurrentItem());
            TextView text = tab.findViewById(R.id.tvText);
            assertEquals(name, text.getText().toString());
            assertEquals(1, text.getLineCount());
            // the drawn text's middle is the tab's, where its bar lies
            float middle = text.getLeft() + text.getTotalPaddingLeft() + (text.getLayout().getLineLeft(0) + text.getLayout().getLineRight(0)) / 2;
            // The 2-pixel tolerance absorbs rounding between the float text bounds and the integer
            // tab width.
            assertEquals(tab.getWidth() / 2f, middle, 2f);
        }
    }
}
