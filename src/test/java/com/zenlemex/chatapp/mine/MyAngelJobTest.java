/*
 * Checks that MyAngelActivity loads its list and tab counts from a StandInServer started inside
 * each test. The store's mine.angels area maps a user's uid to a map from each angel's uid to that
 * pair's fields, value and days. One test seeds a single angel and checks the row and the tab
 * title; the other seeds 21 to check that an empty second tab does not stop paging on the first.
 * tearDown stops the server.
 */
package com.zenlemex.chatapp.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.SignedInApp;
import com.llanyu.yll.testing.StandInApp;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My angels: the list and its count load from the server. */
@RunWith(RobolectricTestRunner.class)
public class MyAngelJobTest {
    private StandInServer server;

    @After
    public void tearDown() {
        StandInApp.stop(server);
    }

    @Test
    public void myAngelsLoad() throws Exception {
        // Started in the test and not in a setup method, because each test signs in its own phone
        // number.
        server = SignedInApp.start("13800138041");
        Store store = server.store();
        long me = store.accounts().get(0).uid;
        Store.Account angel = store.createAccount();
        angel.profile.put("nickname", "Angela");
        Map<String, Object> fields = new HashMap<>();
        fields.put("value", 520);
        fields.put("days", 3);
        Map<Long, Map<Long, Map<String, Object>>> angels = store.area("mine.angels", ConcurrentHashMap::new);
        // Map.of is immutable, so the single entry is copied into a mutable concurrent map.
        angels.put(me, new ConcurrentHashMap<>(Map.of(angel.uid, fields)));

        MyAngelActivity activity = Robolectric.buildActivity(MyAngelActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Waits for the row to be bound as well as counted, since the view holder is read below.
        StandInApp.runUntil(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Angela", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvNickName)).getText().toString());
        String value = ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvValue)).getText().toString();
        // Only the start, with the value 520, and the end, with the 3 days, are checked, so the
        // text between them can vary.
        assertTrue(value, value.startsWith("亲密度520 ") && value.endsWith("3天"));
        // The tab title is the formatted string with the count 1.
        assertEquals(activity.getString(R.string.angel_tab_my_exclusive, 1),
                ((TextView) activity.findViewById(R.id.tvTabMyExclusive)).getText().toString());
    }

    @Test
    public void anEmptyTabLeavesLoadMoreOnTheOther() throws Exception {
        server = SignedInApp.start("13800138042");
        Store store = server.store();
        long me = store.accounts().get(0).uid;
        Map<Long, Map<String, Object>> mine = new ConcurrentHashMap<>();
        // 21 angels: one more than the first page of 20, so the last one only appears after a
        // load-more.
        for (int i = 0; i < 21; i++) {
            Store.Account angel = store.createAccount();
            angel.profile.put("nickname", "Angel" + i);
            mine.put(angel.uid, new HashMap<>(Map.of("value", 1, "days", 1)));
        }
        Map<Long, Map<Long, Map<String, Object>>> angels = store.area("mine.angels", ConcurrentHashMap::new);
        angels.put(me, mine);

        MyAngelActivity activity = Robolectric.buildActivity(MyAngelActivity.class).setup().get();
        activity.getSupportFragmentManager().executePendingTransactions();
        // The fragment tagged angel_0 is the my-angels tab, whose list and refresh layout are used
        // below.
        View myAngels = activity.getSupportFragmentManager().findFragmentByTag("angel_0").getView();
        RecyclerView list = myAngels.findViewById(R.id.recyclerView);
        StandInApp.runUntil(() -> list.getAdapter().getItemCount() == 20);
        // The other tab's list is empty: its last page is its first.
        TextView exclusiveMe = activity.findViewById(R.id.tvTabExclusiveMe);
        exclusiveMe.performClick();
        // Waits for the other tab's empty load to finish before switching back.
        StandInApp.runUntil(() -> exclusiveMe.getText().length() > 0);
        activity.findViewById(R.id.tvTabMyExclusive).performClick();
        ((SmartRefreshLayout) myAngels.findViewById(R.id.refreshLayout)).autoLoadmore();
        StandInApp.runUntil(() -> list.getAdapter().getItemCount() == 21);
        assertEquals(21, list.getAdapter().getItemCount());
    }
}
