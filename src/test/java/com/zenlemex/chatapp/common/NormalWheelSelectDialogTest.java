/*
 * Builds the wheel dialog over a bare activity with three items and a listener that records each
 * pick as "index:item". It shows the dialog and idles the main looper, then clicks a button.
 * Confirming straight away must return the start item; cancelling must return nothing. Both paths
 * must close the dialog.
 */
package com.zenlemex.chatapp.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.llanyu.yll.R;
import com.zenlemex.chatapp.widgets.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job (price settings): the wheel dialog opens at the given item, and confirming hands the chosen
 * position and text to the listener; cancelling hands nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class NormalWheelSelectDialogTest {

    /**
     * JUnit makes a new test instance for each test method, so every test starts with an empty
     * list.
     */
    private final List<String> picked = new ArrayList<>();

    private NormalWheelSelectDialog open(int index) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NormalWheelSelectDialog dialog = new NormalWheelSelectDialog.Builder(activity)
                .setData(Arrays.asList("free", "10 coins", "20 coins"))
                .setCurrentIndex(index)
                .setOnSelectListener(new WheelView.OnWheelViewListener() {
                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        picked.add(selectedIndex + ":" + item);
                    }
                })
                .create();
        dialog.show();
        // Runs any work the dialog posted while showing before a test touches its buttons.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void confirmHandsTheStartItemToTheListener() {
        NormalWheelSelectDialog dialog = open(2);
        dialog.findViewById(R.id.positive).performClick();
        // Nothing was scrolled, so the pick is start index 2 with its item "20 coins".
        assertEquals(Arrays.asList("2:20 coins"), picked);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelHandsNothing() {
        NormalWheelSelectDialog dialog = open(1);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.negative).performClick();
        assertTrue(picked.isEmpty());
        // Cancel closes the dialog just as confirm does.
        assertFalse(dialog.isShowing());
    }
}
