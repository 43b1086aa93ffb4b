/*
 * Signs in on a StandInServer and publishes a story through StoryApi with a one-byte zip. It then
 * hosts CommonBannerFragment with a single banner whose type is "5", parsed with Gson. Clicking
 * the first clickable view inside banner_view must start StoryListActivity. That activity is then
 * built from the recorded intent, and its list must show exactly the published story's text. The
 * waits mix real sleeps for network work with main-looper idling for UI callbacks.
 */
package com.zenlemex.chatapp.match.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.BaseApp;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.rong.bean.Banner;
import com.llanyu.server.StandInServer;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;
import com.zenlemex.chatapp.story.activity.StoryListActivity;
import com.zenlemex.chatapp.story.function.StoryApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.zenlemex.core.image.ImageManager;
import tv.zenlemex.core.image.engine.GlideEngine;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.RequestConfig;
import tv.zenlemex.core.network.cookie.CookieJarImpl;
import tv.zenlemex.core.util.UiUtils;

/**
 * A love-story banner (type 5) of the common banner opens the story list, which shows the stories
 * published on the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryBannerJobTest {
    private StandInServer server;

    @After
    public void tearDown() {
        StandInApp.stop(server);
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * view with a click listener, or null if there is none. The banner's clickable child is found
     * this way rather than by an id.
     */
    private static View clickable(View view) {
        if (view.hasOnClickListeners()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void storyBannerOpensTheStoryList() throws Exception {
        // The image engine is set before any banner or list row tries to load an image.
        ImageManager.getInstance().setEngine(new GlideEngine());
        server = StandInApp.start("StoryBannerJobTest");
        StandInSignIn.signIn(server, "13800138007");
        long lover = server.store().createAccount().uid;
        // The zip's content is not checked here; a single byte only gives the upload a non-empty
        // file.
        File zip = File.createTempFile("story", ".zip");
        Files.write(zip.toPath(), new byte[]{1});
        AtomicBoolean published = new AtomicBoolean();
        // The subscriber sets the flag only when a result arrives; otherwise the loop below runs
        // its full 500 rounds of 20 ms, about ten seconds.
        StoryApi.INSTANCE.uploadStory("We met on a rainy day", zip, String.valueOf(lover)).subscribe(r -> published.set(true));
        for (int i = 0; i < 500 && !published.get(); i++) {
            Thread.sleep(20);
        }

        // Parsed from JSON, so every field the JSON does not mention keeps the value Gson leaves
        // it; the type is a string here.
        Banner banner = new com.google.gson.Gson().fromJson("{\"type\":\"5\"}", Banner.class);
        ArrayList<Banner> banners = new ArrayList<>();
        banners.add(banner);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, CommonBannerFragment.newInstance(banners, "")).commitNow();
        // Advances two seconds of looper time so the banner can lay out and bind its pages before
        // the click.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        java.lang.reflect.Field lastTap = UiUtils.class.getDeclaredField("mLastCallTime");
        lastTap.setAccessible(true);
        // Resets the static tap-guard clock, as in MatchFriendTest, so this click is not taken as
        // too soon after an earlier one.
        lastTap.setLong(null, 0L);
        clickable(host.findViewById(R.id.banner_view)).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(StoryListActivity.class.getName(), opened.getComponent().getClassName());

        // Built from the recorded intent, so the list activity receives exactly the extras the
        // banner sent.
        StoryListActivity list = Robolectric.buildActivity(StoryListActivity.class, opened).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Waits for a laid-out row, not just adapter data, because the check below reads a child
        // view.
        for (int i = 0; i < 500 && rows.getChildCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("We met on a rainy day", ((TextView) rows.getChildAt(0).findViewById(R.id.tvContent)).getText().toString());
    }
}
