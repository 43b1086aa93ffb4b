/*
 * Opens the update screen with the bundle keys it reads, once per force flag. Flag 1 must hide the
 * "later" view and ignore back. Flag 2 must show the fix log and let "later" close the screen.
 */
package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.llanyu.yll.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job (update check): the main screen's bundle for a newer version is shown; a forced update
 * offers no "later" and back does not leave it, an optional one can be put off.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateActivityTest {

    /**
     * forceFlag goes in as responseFP, and the other extras are fixed text. setup() runs create
     * through resume, so the views are laid out before any test looks them up.
     */
    private AppUpdateActivity open(int forceFlag) {
        Bundle bundle = new Bundle();
        bundle.putInt("responseFP", forceFlag);
        bundle.putString("responseLastVersion", "7.7.0");
        bundle.putString("responseUrl", "http://127.0.0.1:1/update.apk");
        bundle.putString("fixLog", "Faster chat");
        bundle.putString("fileSize", "10.2M");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppUpdateActivity.class).putExtras(bundle);
        return Robolectric.buildActivity(AppUpdateActivity.class, intent).setup().get();
    }

    @Test
    public void forcedUpdateCannotBePutOff() {
        AppUpdateActivity activity = open(1);
        assertEquals("7.7.0", ((TextView) activity.findViewById(R.id.tvVersion)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tvLater).getVisibility());
        // On a forced update, back is swallowed and the screen must not begin finishing.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void optionalUpdateCanBePutOff() {
        AppUpdateActivity activity = open(2);
        assertEquals("Faster chat", ((TextView) activity.findViewById(R.id.tvFixLog)).getText().toString());
        // On an optional update, tapping "later" ends the screen at once, with no download.
        activity.findViewById(R.id.tvLater).performClick();
        assertTrue(activity.isFinishing());
    }
}
