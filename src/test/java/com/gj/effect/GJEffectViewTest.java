/*
 * Drives the effect pipeline end to end. GJEffectManager loads an effect folder, written to a
 * temporary directory, into a GJEffectResult and hands it over through a callback. GJEffectView
 * receives that result through setConfig, adds one SVGA child per layer on start, and reports
 * start and end events to an EffectListener. Loading and playback finish on later main-looper
 * turns, so each test polls with waitFor before asserting.
 */
package com.gj.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.opensource.svgaplayer.SVGAImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.UiUtils;

@RunWith(RobolectricTestRunner.class)
public class GJEffectViewTest {
    /**
     * Gives each test a fresh temporary directory that is removed afterwards, so the fixed folder
     * names do not clash between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        Logger.initIfNeeded("0");
    }

    /**
     * Runs main-looper work and then sleeps 20 ms, for up to 250 rounds (about 5 seconds),
     * stopping once done holds; a timeout is caught only by the caller's assertions.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** An effect folder: config.json and one SVGA layer whose movie has 4 frames at 20 fps. */
    private File effectFolder() throws Exception {
        // The layout is config.json at the top and the layer file under the subfolder named in the
        // layer's folder field. newFolder fails on a second call with the same name, so each test
        // calls this only once.
        File folder = tmp.newFolder("rose");
        File layerDir = new File(folder, "svga");
        layerDir.mkdirs();
        // The .svga file is a zip with a single movie.spec entry; 4 frames at 20 fps make a movie
        // of 0.2 seconds, short enough to end within the wait.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(layerDir, "rose.svga")))) {
            zip.putNextEntry(new ZipEntry("movie.spec"));
            zip.write("{\"movie\":{\"viewBox\":{\"width\":300,\"height\":300},\"fps\":20,\"frames\":4}}"
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        String config = "{\"width\":300,\"height\":300,\"topMargin\":10,\"delayed\":true,"
                + "\"layers\":[{\"type\":\"svga\",\"folder\":\"svga\",\"fileName\":\"rose.svga\","
                + "\"width\":300,\"height\":300,\"margin\":[0,0]}]}";
        Files.write(new File(folder, GJEffectResult.CONFIG_FILE).toPath(), config.getBytes(StandardCharsets.UTF_8));
        return folder;
    }

    @Test
    public void loadedEffectPlaysItsSvgaLayerToTheEnd() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // The view is attached to a live activity window before it is started.
        GJEffectView view = new GJEffectView(activity);
        root.addView(view, new FrameLayout.LayoutParams(10, 10));

        AtomicReference<GJEffectResult> loaded = new AtomicReference<>();
        GJEffectManager.getInstance(activity).load(effectFolder().getAbsolutePath(), null, loaded::set);
        waitFor(() -> loaded.get() != null);
        GJEffectResult result = loaded.get();
        assertNotNull(result);
        assertEquals(1, result.getLayers().size());

        List<String> events = new ArrayList<>();
        view.setConfig(result);
        view.start(new EffectListener() {
            @Override
            public void onEffectStart() {
                events.add("start");
            }

            @Override
            public void onEffectEnd() {
                events.add("end");
            }
        });
        // start adds the layer's SVGAImageView right away, before any looper work runs.
        assertEquals(1, view.getChildCount());
        assertTrue(view.getChildAt(0) instanceof SVGAImageView);

        waitFor(() -> events.contains("end"));
        // Exactly one start and one end, in that order: the single layer plays once and then
        // reports its end.
        assertEquals(List.of("start", "end"), events);
    }

    /** A delayed effect of two SVGA layers: each layer plays once, when both movies are parsed. */
    @Test
    public void eachLayerOfADelayedEffectPlaysOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        GJEffectView view = new GJEffectView(activity);
        root.addView(view, new FrameLayout.LayoutParams(10, 10));
        File folder = effectFolder();
        String layer = "{\"type\":\"svga\",\"folder\":\"svga\",\"fileName\":\"rose.svga\",\"width\":300,\"height\":300,\"margin\":[0,0]}";
        // The config is overwritten with two copies of the same layer, both reading the one
        // rose.svga file, and without topMargin.
        Files.write(new File(folder, GJEffectResult.CONFIG_FILE).toPath(), ("{\"width\":300,\"height\":300,\"delayed\":true,\"layers\":["
                + layer + "," + layer + "]}").getBytes(StandardCharsets.UTF_8));

        AtomicReference<GJEffectResult> loaded = new AtomicReference<>();
        GJEffectManager.getInstance(activity).load(folder.getAbsolutePath(), null, loaded::set);
        waitFor(() -> loaded.get() != null);
        List<String> events = new ArrayList<>();
        view.setConfig(loaded.get());
        view.start(new EffectListener() {
            @Override
            public void onEffectStart() {
                events.add("start");
            }

            @Override
            public void onEffectEnd() {
                events.add("end");
            }
        });
        // The test waits for two ends and expects both starts before either end. This shows each
        // layer starts only once both movies are ready, and each plays a single time.
        waitFor(() -> events.stream().filter("end"::equals).count() == 2);
        assertEquals(List.of("start", "start", "end", "end"), events);
    }

    @Test
    public void missingEffectLoadsAsNull() throws Exception {
        List<GJEffectResult> results = new ArrayList<>();
        List<Boolean> called = new ArrayList<>();
        GJEffectManager.getInstance(RuntimeEnvironment.getApplication())
                .load(tmp.newFolder("empty").getAbsolutePath(), null, r -> {
                    called.add(true);
                    results.add(r);
                });
        // A folder with no config file makes load call back with null; the check that exactly one
        // result was recorded runs right after the first call arrives.
        waitFor(() -> !called.isEmpty());
        assertEquals(1, results.size());
        assertEquals(null, results.get(0));
    }
}
