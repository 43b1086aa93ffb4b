/*
 * Builds Statistics objects by hand and hosts FemaleStatisticsFragment in a plain
 * FragmentActivity, with no server involved. The first test checks which positions show, which tab
 * starts selected, how the item row changes after a tab tap, and that fillData(null) hides the
 * whole card. The second test refills a fragment that is already shown, and expects the selection
 * to move to whichever tab still has entries. The item row is read by index: each child of
 * vHorizontalItems is a group whose first child holds the value text.
 */
package com.zenlemex.chatapp.match.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.llanyu.yll.R;
import com.zenlemex.chatapp.friends.model.Statistics;
import com.zenlemex.chatapp.friends.model.StatisticsEntry;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.UiUtils;

/**
 * The video-date statistics card of a female user: only the positions the server sends show; the
 * tab lists fill the item row, pos3 first, and a tap on the other tab switches the row.
 */
@RunWith(RobolectricTestRunner.class)
public class FemaleStatisticsTest {

    /**
     * Builds one statistics entry; level is passed through as given, and this file does not check
     * its meaning.
     */
    private static StatisticsEntry item(String name, String value, int level) {
        StatisticsEntry x = new StatisticsEntry();
        x.name = name;
        x.value = value;
        x.level = level;
        return x;
    }

    @Test
    public void showsSentPositionsAndSwitchesTabs() {
        // pos1 has a name and a value; pos2 stays null, so its view should be GONE; pos3 gets one
        // entry and pos4 gets two.
        Statistics ste = new Statistics();
        ste.pos1 = new Statistics.Pos();
        ste.pos1.name = "Answer rate";
        ste.pos1.value = "80%";
        ste.pos3 = new Statistics.Pos();
        ste.pos3.title = "Today";
        ste.pos3.list = new ArrayList<>();
        ste.pos3.list.add(item("Calls", "3", 3));
        ste.pos4 = new Statistics.Pos();
        ste.pos4.title = "Week";
        ste.pos4.list = new ArrayList<>();
        ste.pos4.list.add(item("Calls", "12", 1));
        ste.pos4.list.add(item("Minutes", "40", 2));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FemaleStatisticsFragment fragment = FemaleStatisticsFragment.newInstance(ste);
        // commitNow attaches the fragment synchronously, and idling the main looper then runs any
        // work the fragment posted while filling itself.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        View root = fragment.requireView();

        assertEquals(View.VISIBLE, root.getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.vPos1).getVisibility());
        assertEquals("80%", ((TextView) root.findViewById(R.id.vValuePos1)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.vPos2).getVisibility());

        ViewGroup row = root.findViewById(R.id.vHorizontalItems);
        assertTrue(root.findViewById(R.id.vPos3).isSelected());
        // With pos3 selected, the first slot shows its only value "3", and the second slot is
        // hidden because pos3 lists one entry.
        assertEquals("3", ((TextView) ((ViewGroup) row.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals(View.GONE, row.getChildAt(1).getVisibility());

        // Tapping pos4 should select it, deselect pos3, fill both slots from its two entries, and
        // show pos4's indicator.
        root.findViewById(R.id.vPos4).performClick();
        assertTrue(root.findViewById(R.id.vPos4).isSelected());
        assertFalse(root.findViewById(R.id.vPos3).isSelected());
        assertEquals("12", ((TextView) ((ViewGroup) row.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, row.getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.vIndicatorPos4).getVisibility());

        // A null Statistics hides the entire card rather than clearing its fields.
        fragment.fillData(null);
        assertEquals(View.GONE, root.getVisibility());
    }

    /**
     * Builds a Statistics with only the two tabs; a null entry leaves that tab's list empty but
     * not null.
     */
    private static Statistics tabs(StatisticsEntry today, StatisticsEntry week) {
        Statistics ste = new Statistics();
        ste.pos3 = new Statistics.Pos();
        ste.pos3.title = "Today";
        ste.pos3.list = new ArrayList<>();
        if (today != null) ste.pos3.list.add(today);
        ste.pos4 = new Statistics.Pos();
        ste.pos4.title = "Week";
        ste.pos4.list = new ArrayList<>();
        if (week != null) ste.pos4.list.add(week);
        return ste;
    }

    @Test
    public void aRefillWithTheSelectedTabEmptyShowsTheOtherTab() {
        // The static UI context and the logger are set before the fragment is created and
        // refilled.
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        Logger.initIfNeeded("FemaleStatisticsTest");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FemaleStatisticsFragment fragment = FemaleStatisticsFragment.newInstance(tabs(item("Calls", "3", 3), item("Calls", "12", 1)));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        View root = fragment.requireView();
        ViewGroup row = root.findViewById(R.id.vHorizontalItems);
        assertTrue(root.findViewById(R.id.vPos3).isSelected());

        // pos3 is selected but now empty, so the fragment is expected to switch to pos4 and show
        // its value, 15.
        fragment.fillData(tabs(null, item("Calls", "15", 1)));
        assertTrue(root.findViewById(R.id.vPos4).isSelected());
        assertEquals("15", ((TextView) ((ViewGroup) row.getChildAt(0)).getChildAt(0)).getText().toString());

        // The reverse case: pos4 is selected but empty, so the selection returns to pos3, which
        // now shows 5.
        fragment.fillData(tabs(item("Calls", "5", 3), null));
        assertTrue(root.findViewById(R.id.vPos3).isSelected());
        assertEquals("5", ((TextView) ((ViewGroup) row.getChildAt(0)).getChildAt(0)).getText().toString());
    }
}
