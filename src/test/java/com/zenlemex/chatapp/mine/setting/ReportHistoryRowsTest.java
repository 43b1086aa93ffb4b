/*
 * Checks ReportItemViewBinder on its own, without a server. show registers the binder in a
 * MultiTypeAdapter and puts the list in a fixed 480 by 1600 frame. It lays the list out by hand,
 * so rows exist as child views at once. The binder takes a user id and a Kotlin callback: a null
 * id gives the user's own history, and a set id gives a history about one user. The callback
 * records each tapped report's id in the list the test passes in.
 */
package com.zenlemex.chatapp.mine.setting;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.llanyu.yll.R;
import com.zenlemex.chatapp.mine.setting.model.ReportDetailResp;
import com.zenlemex.chatapp.mine.setting.viewbinder.ReportItemViewBinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The report history rows: each status shows its word, the reported user is named only in the
 * user's own history, and a tap hands on the tapped report.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportHistoryRowsTest {

    /**
     * Only the id and status vary between rows, so the tests tell rows apart by these; user,
     * reason and time are the same for every row.
     */
    private static ReportDetailResp report(String id, String status) {
        ReportDetailResp r = new ReportDetailResp();
        r.id = id;
        r.status = status;
        r.entityUser = "Lily";
        r.reason = "Fraud";
        r.time = "2026-12-14 08:00";
        return r;
    }

    private RecyclerView show(Activity activity, String userId, List<String> tapped, ReportDetailResp... rows) {
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        // The lambda returns Unit.INSTANCE because the binder takes a Kotlin function type, which
        // Java must satisfy with an explicit Unit result.
        adapter.register(ReportDetailResp.class, new ReportItemViewBinder(userId, r -> {
            tapped.add(r.id);
            return kotlin.Unit.INSTANCE;
        }));
        // The cast to Object[] makes Arrays.asList produce a list of plain objects for the
        // adapter's items.
        adapter.setItems(Arrays.asList((Object[]) rows));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(480, 1600));
        activity.setContentView(root);
        // Measuring and laying out explicitly binds the rows now, without waiting for a layout
        // pass. A height of 1600 leaves room for the three rows the first test reads as children 0
        // to 2.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    @Test
    public void myHistoryNamesTheUserAndShowsEachStatus() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> tapped = new ArrayList<>();
        // Statuses "0", "2" and "3" each map to their own report_status string. A null user id
        // keeps the reported user's name visible.
        RecyclerView list = show(activity, null, tapped, report("1", "0"), report("2", "2"), report("3", "3"));

        View first = list.getChildAt(0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.tvReportUser).getVisibility());
        assertEquals(activity.getString(R.string.report_status0),
                ((TextView) first.findViewById(R.id.tvReportStatus)).getText().toString());
        assertEquals(activity.getString(R.string.report_status2),
                ((TextView) list.getChildAt(1).findViewById(R.id.tvReportStatus)).getText().toString());
        assertEquals(activity.getString(R.string.report_status3),
                ((TextView) list.getChildAt(2).findViewById(R.id.tvReportStatus)).getText().toString());

        // Clicking the second row hands its report to the callback, so only its id "2" is
        // recorded.
        list.getChildAt(1).performClick();
        assertEquals(Arrays.asList("2"), tapped);
    }

    @Test
    public void historyAboutOneUserLeavesTheNameOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With user id "1001" the name view is GONE. Status "1" is only a row value here and is
        // not checked.
        RecyclerView list = show(activity, "1001", new ArrayList<>(), report("7", "1"));

        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tvReportUser).getVisibility());
    }
}
