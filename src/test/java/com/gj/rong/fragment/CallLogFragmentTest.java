/*
 * Drives CallLogFragment against a StandInServer that setUp starts and signs one phone number
 * into; tearDown stops it after each test. Each test records calls through CallBook for the
 * signed-in account. open() then attaches the fragment to a plain activity, waits for its first
 * page and lays the list out, so rows exist as child views for the assertions. The first test
 * checks order, labels and duration; the second checks that load-more appends the 21st call.
 */
package com.gj.rong.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.rong.R;
import com.llanyu.server.CallBook;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * The call log lists the signed-in user's past calls from the stand-in server, newest first, with
 * the kind of call and its length, in place of the empty note; loading more adds the next page.
 */
@RunWith(RobolectricTestRunner.class)
public class CallLogFragmentTest {
    private StandInServer server;
    private Store.Account me;

    @Before
    public void setUp() throws Exception {
        server = StandInApp.start("CallLogFragmentTest");
        StandInSignIn.signIn(server, "13800138004");
        // The signed-in account is taken to be the store's first account; peers are created only
        // afterwards, inside the tests.
        me = server.store().accounts().get(0);
    }

    @After
    public void tearDown() {
        StandInApp.stop(server);
    }

    /** Opens the call log in a screen and waits for its first page. */
    private View open() throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        CallLogFragment fragment = new CallLogFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.recycleView);
        // The wait ends once the adapter's item list is an Items instance, which is taken as the
        // first page having been bound.
        StandInApp.runUntil(() -> ((MultiTypeAdapter) list.getAdapter()).getItems() instanceof Items); // the page came
        // measure(0, 0) passes UNSPECIFIED specs, and the 1080x1920 layout that follows makes the
        // RecyclerView create child views so getChildAt works.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return fragment.getView();
    }

    @Test
    public void pastCallsAreListedNewestFirst() throws Exception {
        Store.Account peer = server.store().createAccount();
        CallBook book = CallBook.of(server.store());
        // The kind argument is 1 here and 0 below; the asserted labels show 1 as an outgoing audio
        // call and 0 as an incoming video call.
        CallBook.Record voice = book.place(me.uid, peer.uid, 1, "");
        book.start(voice);
        // Moving the start 65 000 ms back makes the ended call last 65 s, which the row shows as
        // 01:05 (1 minute, 5 seconds).
        voice.startedAt -= 65_000;
        book.end(voice);
        book.end(book.place(peer.uid, me.uid, 0, "")); // a video call to me, never answered

        View view = open();
        RecyclerView list = view.findViewById(R.id.recycleView);

        assertEquals(2, list.getAdapter().getItemCount());
        TextView newestTime = list.getChildAt(0).findViewById(R.id.tvTime);
        TextView oldestTime = list.getChildAt(1).findViewById(R.id.tvTime);
        // The time label begins with the call kind and then a space, so only its first word is
        // compared; newest first puts the unanswered video call in row 0.
        assertEquals(view.getContext().getString(R.string.video_in), newestTime.getText().toString().split(" ")[0]);
        assertEquals(view.getContext().getString(R.string.audio_out), oldestTime.getText().toString().split(" ")[0]);
        assertEquals("01:05", ((TextView) list.getChildAt(1).findViewById(R.id.tvDuration)).getText().toString());
        // With rows present, the empty-state view must be hidden.
        assertEquals(View.GONE, view.findViewById(R.id.cLEmpty).getVisibility());
    }

    @Test
    public void loadingMoreAppendsTheNextPage() throws Exception {
        Store.Account peer = server.store().createAccount();
        CallBook book = CallBook.of(server.store());
        // 21 calls is one more than the 20 rows the first page is asserted to hold, so load-more
        // should bring exactly one more.
        for (int i = 0; i < 21; i++) {
            book.end(book.place(me.uid, peer.uid, 1, ""));
        }
        View view = open();
        RecyclerView list = view.findViewById(R.id.recycleView);
        assertEquals(20, list.getAdapter().getItemCount());

        ((SmartRefreshLayout) view.findViewById(R.id.refreshLayout)).autoLoadmore();
        // The load-more request completes asynchronously, so the wait is for the count to pass 20
        // before exactly 21 is asserted.
        StandInApp.runUntil(() -> list.getAdapter().getItemCount() > 20);
        assertEquals(21, list.getAdapter().getItemCount());
    }
}
