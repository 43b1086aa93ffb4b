/*
 * Opens ImageBrowserActivity on three file URLs at index 1, with or without the delete option, and
 * checks what it hands back when it finishes. With delete on, deleting the shown image should turn
 * the counter from 2/3 into 2/2 and return RESULT_OK with the deleted URL under mDelUrls. With
 * delete off, the button is hidden and no result intent is set.
 */
package com.lormedex.calridex.imagebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.llanyu.yll.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageBrowserActivityTest {

    /**
     * The extras use the key strings as written. Position 1 shows the second URL, so the counter
     * starts at 2/3.
     */
    private ActivityController<ImageBrowserActivity> open(boolean showDelete) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageBrowserActivity.class);
        intent.putExtra("image_url", new ArrayList<>(Arrays.asList("file:///a.png", "file:///b.png", "file:///c.png")));
        intent.putExtra("init_show_position", 1);
        intent.putExtra(ImageBrowserActivity.EXTRA_SHOW_DELETE, showDelete);
        return Robolectric.buildActivity(ImageBrowserActivity.class, intent).setup();
    }

    @Test
    public void deletingAnImageHandsItsUrlBackToTheCaller() {
        ImageBrowserActivity activity = open(true).get();
        TextView index = activity.findViewById(R.id.tvImageBrowserIndex);
        assertEquals("2/3", index.getText().toString());

        // Deleting b.png leaves two images. The counter stays at position 2, so it now shows the
        // second of the remaining two.
        activity.findViewById(R.id.tvImageBrowserDelete).performClick();
        assertEquals("2/2", index.getText().toString());
        // The result is read after finish, which is when the browser is expected to have set it.
        activity.finish();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(Arrays.asList("file:///b.png"), shadow.getResultIntent().getStringArrayListExtra("mDelUrls"));
    }

    @Test
    public void withoutTheDeleteOptionNothingIsHandedBack() {
        ImageBrowserActivity activity = open(false).get();
        assertEquals(View.GONE, activity.findViewById(R.id.tvImageBrowserDelete).getVisibility());
        activity.finish();
        // Without the delete option, no result intent is set at all.
        assertTrue(shadowOf(activity).getResultIntent() == null);
    }
}
