/*
 * Checks DialogUtils' static loading dialog and its input length limit on a Robolectric activity.
 * showLoading keeps a single dialog in the static loadingDialog field. A second call is expected
 * to close the first dialog and show a new one, and the given CompositeDisposable is left
 * untouched while it shows. dismissLoading is expected to close the dialog, set the field to null
 * and clear that disposable.
 */
package com.lormedex.calridex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposables;
import tv.zenlemex.core.util.UiUtils;

/** The shared loading dialog and the input length limit. */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

    private Activity activity;

    @Before
    public void setUp() {
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        // A real, set-up activity, so the dialogs have a window to attach to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void secondLoadingReplacesTheFirst() {
        DialogUtils.showLoading(activity, new CompositeDisposable());
        AlertDialog first = DialogUtils.loadingDialog;
        CompositeDisposable request = new CompositeDisposable();
        // One entry, so the test can see that showing keeps it (size 1) and dismissing clears it
        // (size 0).
        request.add(Disposables.empty());
        DialogUtils.showLoading(activity, request);
        AlertDialog second = DialogUtils.loadingDialog;
        // Run whatever is queued on the main looper before checking which dialog is showing.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        assertSame(second, DialogUtils.loadingDialog);
        assertEquals(1, request.size());

        DialogUtils.dismissLoading();
        // Idle again so queued dismiss work has run before isShowing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.isShowing());
        assertNull(DialogUtils.loadingDialog);
        assertEquals(0, request.size());
    }

    @Test
    public void fullFieldTakesNoMoreAtItsStart() {
        EditText edit = new EditText(activity);
        // With a limit of 5 and "abcde" already filling it, inserts at index 0 and index 2 are
        // both expected to be dropped, leaving the text unchanged.
        DialogUtils.limitInputLength(edit, 5);
        edit.setText("abcde");
        edit.getText().insert(0, "x");
        edit.getText().insert(2, "y");
        assertEquals("abcde", edit.getText().toString());
    }
}
