/*
 * Builds a DatePickerHelper on a bare Activity and shows its dialog with bounds from
 * DateUtil.getEndOfYearMillis for 18 and 81. It then reads getConfirmedDate after the positive or
 * negative button.
 */
package com.zenlemex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;

import com.gj.basemodule.utils.DateUtil;
import com.zenlemex.login.dialog.DatePickerHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;

import tv.zenlemex.core.util.UiUtils;

/**
 * New-user setup, birthday: the picker keeps the age between 18 and 81 (the setup screens' range),
 * takes a date only on confirm, and a date past the range is clamped to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class BirthdayPickerTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // UiUtils gets the application context before any dialog is built.
        UiUtils.setContext(activity.getApplication());
    }

    private Dialog show(DatePickerHelper helper) {
        // The first bound, the end-of-year time for 18, is also the value the clamp test expects
        // back; the second is the end-of-year time for 81 plus one millisecond.
        Dialog dialog = helper.showDialogWithRange(DateUtil.getEndOfYearMillis(18), DateUtil.getEndOfYearMillis(81) + 1);
        // Runs the work that showing the dialog posted to the main looper before a button is
        // pressed.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void confirmTakesTheDateAndCancelKeepsNone() {
        DatePickerHelper confirmed = new DatePickerHelper(activity, "1995-06-15");
        show(confirmed).findViewById(R.id.positive).performClick();
        // Confirm returns the starting date unchanged, in yyyy-MM-dd form.
        assertEquals("1995-06-15", confirmed.getConfirmedDate());

        DatePickerHelper cancelled = new DatePickerHelper(activity, "1995-06-15");
        show(cancelled).findViewById(R.id.negative).performClick();
        // Cancel leaves no confirmed date at all, not even the starting one.
        assertNull(cancelled.getConfirmedDate());
    }

    @Test
    public void aDateTooRecentIsClampedToTheYoungestAge() {
        DatePickerHelper helper = new DatePickerHelper(activity, "");
        show(helper).findViewById(R.id.positive).performClick();
        // The end-of-year time for 18, formatted yyyy-MM-dd in the JVM's default time zone.
        String youngest = new SimpleDateFormat("yyyy-MM-dd").format(new Date(DateUtil.getEndOfYearMillis(18)));
        assertEquals(youngest, helper.getConfirmedDate());
    }
}
