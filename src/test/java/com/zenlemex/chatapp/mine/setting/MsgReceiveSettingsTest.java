/*
 * Builds MsgReceiveSettingsActivity in Robolectric and checks its title and its five rows. The row
 * at position 1 reads as already opened and is disabled. The row at position 4 shows set_look and
 * starts another activity when tapped. The static contexts and logger the screen uses are set
 * first, and UiUtils' last-call time is reset by reflection so the tap is not dropped by a guard
 * an earlier test armed.
 */
package com.zenlemex.chatapp.mine.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.llanyu.yll.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.UiUtils;

/**
 * The message receive settings: five rows; a setting that is already on shows "opened" and can't
 * be tapped, and the background row opens the system settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgReceiveSettingsTest {

    @Test
    public void rowsShowStateAndOpenSettings() throws Exception {
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        com.gj.basemodule.BaseApp.appContext = RuntimeEnvironment.getApplication();
        Logger.initIfNeeded("MsgReceiveSettingsTest");
        java.lang.reflect.Field lastTap = UiUtils.class.getDeclaredField("mLastCallTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);

        MsgReceiveSettingsActivity activity = Robolectric.buildActivity(MsgReceiveSettingsActivity.class).setup().get();
        // Idling lets the adapter bind its first rows before they are read.
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.receiving_message_setting),
                ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView rv = activity.findViewById(R.id.rv);
        assertEquals(5, rv.getAdapter().getItemCount());

        TextView notification = rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvSet);
        assertEquals(activity.getString(R.string.has_opend), notification.getText().toString());
        assertFalse(notification.isEnabled());

        // Every row laid out at once, whatever the screen height.
        rv.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(10000, android.view.View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 10000);
        // findViewHolderForAdapterPosition returns null for an unbound row, so without the tall
        // layout above this lookup could fail.
        TextView background = rv.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.tvSet);
        assertEquals(activity.getString(R.string.set_look), background.getText().toString());
        background.performClick();
        // The tap only records the start; a non-null next started activity is enough to show the
        // row opens a screen.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }
}
