/*
 * Checks that ImageLoaderFacade puts a placeholder into an avatar view when the image cannot be
 * fetched. The Glide engine is set on ImageManager before each test.
 */
package com.gj.basemodule.image;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import tv.zenlemex.core.image.ImageManager;
import tv.zenlemex.core.image.engine.GlideEngine;
import tv.zenlemex.core.util.UiUtils;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderFacadeTest {

    @Before
    public void setUp() {
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        // What HttpManager.init does when the app starts.
        ImageManager.getInstance().setEngine(new GlideEngine());
    }

    @Test
    public void anAvatarShowsItsPlaceholderWhileTheImageIsNotThere() {
        // The view sits in a started activity at a fixed 100 by 100 size and starts with no
        // drawable, so any drawable found afterwards came from the load.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView avatar = new ImageView(activity);
        activity.setContentView(new FrameLayout(activity));
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(avatar, 100, 100);
        assertNull(avatar.getDrawable());

        ImageLoaderFacade.getInstance().load(activity, avatar, "http://localhost:1/avatar.png");
        // Running the queued main-looper work lets the loader set the placeholder before the
        // check.
        ShadowLooper.idleMainLooper();

        assertNotNull(avatar.getDrawable());
    }
}
