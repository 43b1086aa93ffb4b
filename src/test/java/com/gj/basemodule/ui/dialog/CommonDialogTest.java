/*
 * Drives CommonDialog in a started Robolectric activity through its two builders. Builder takes a
 * title, message, button texts and listeners, and DialogBuilder has a single-button mode. Views
 * are found by their layout ids after show, and the main looper is idled so that showing and
 * dismissing take effect before the checks.
 */
package com.gj.basemodule.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.gj.basemodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    @Test
    public void positiveButtonRunsItsListenerAndClosesTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Records which listener fires, so the test can prove that only the positive one ran, and
        // only once.
        List<String> clicks = new ArrayList<>();
        CommonDialog dialog = new CommonDialog.Builder(activity)
                .setTitle("Title")
                .setMessage("Delete this video?")
                .setNegativeText("Keep")
                .setPositiveText("Delete")
                .setPositiveListener(v -> clicks.add("positive"))
                .setNegativeListener(v -> clicks.add("negative"))
                .build();
        dialog.show();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());

        TextView message = dialog.findViewById(R.id.core_dialog_message);
        assertEquals("Delete this video?", message.getText().toString());
        TextView positive = dialog.findViewById(R.id.core_dialog_positive);
        assertEquals("Delete", positive.getText().toString());

        // performClick runs the positive listener and closes the dialog; idling the looper lets
        // the dismissal finish before isShowing is read.
        positive.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(1, clicks.size());
        assertEquals("positive", clicks.get(0));
    }

    @Test
    public void singleButtonHidesTheNegativeButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With setSingleButton(true) the negative button is hidden as GONE, not just left empty,
        // while the positive one stays visible.
        CommonDialog dialog = new CommonDialog.DialogBuilder(activity)
                .setContent("Notice")
                .setSingleButton(true)
                .setCancelable(false)
                .build();
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.core_dialog_negative).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.core_dialog_positive).getVisibility());
    }
}
