/*
 * Loads the app's compiled resources under Robolectric and reads the name string, so a break in
 * resource packaging or a changed value fails here.
 */
package com.llanyu.yll;

import static org.junit.Assert.assertEquals;

import android.app.Application;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {
    @Test
    public void appNameComesFromTheAaptResources() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("ChatApp", app.getString(R.string.app_name));
    }
}
