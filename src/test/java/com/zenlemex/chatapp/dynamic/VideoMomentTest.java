/*
 * Publishes video moments through the VideoPublisher singleton against a server started before
 * each test, with an Outcome counting failure and success callbacks. The first test publishes as a
 * signed-in user, then hosts HomeDynamicFragment and opens the single moment's video. It checks
 * the player's text, likes the moment and reads the like back from the server, then closes the
 * player. The other two tests make the first attempt fail, once with nobody signed in and once by
 * cancelling mid-way. They then call publish again and expect the saved moment. Before each click
 * in the player, the static tap-guard time is reset.
 */
package com.zenlemex.chatapp.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.llanyu.server.StandInServer;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;
import com.zenlemex.chatapp.dynamic.activity.DynamicVideoPlayActivity;
import com.zenlemex.chatapp.dynamic.api.DynamicApi;
import com.zenlemex.chatapp.dynamic.api.VideoPublisher;
import com.zenlemex.chatapp.dynamic.fragment.HomeDynamicFragment;
import com.zenlemex.chatapp.dynamic.model.DynamicBean;
import com.zenlemex.chatapp.friends.model.AlbumBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import tv.zenlemex.core.util.UiUtils;

/**
 * A video moment: published as the main screen publishes it (the sign, the upload to the video
 * cloud, the save), it shows in the feed; its video opens in the full-screen player, whose like
 * reaches the server and whose back button closes it. A video moment that failed is published
 * when the publish is retried.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoMomentTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInApp.start("VideoMomentTest");
    }

    @After
    public void tearDown() throws Exception {
        // The static prefs field is cleared so the next test does not inherit this test's value.
        PublishProgressManager.videoDatePrefs = null;
        StandInApp.stop(server);
    }

    /** Counts what the publisher reports, as the main screen's publish queue hears it. */
    static final class Outcome implements VideoPublisher.PublishCallback {
        /**
         * Either error callback counts as a failure; the tests wait on these counts.
         */
        int failures;
        int successes;

        @Override
        public void onVideoError(String videoPath, String coverPath) {
            failures++;
        }

        @Override
        public void onPicsError(String content, List<AlbumBean> albumBeans) {
            failures++;
        }

        @Override
        public void onSuccess() {
            successes++;
        }
    }

    /**
     * Writes the bytes to a file in the app's cache directory, replacing any file of that name.
     */
    private static File file(String name, byte[] bytes) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    @Test
    public void aPublishedVideoMomentPlaysFromTheFeed() throws Exception {
        StandInSignIn.signIn(server, "13800000061");
        // Short files are enough, since the checks concern the publish flow and what the server
        // stores, not playback.
        File video = file("walk.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        File cover = file("walk.jpg", new byte[]{(byte) 0xFF, (byte) 0xD8});

        HomeDynamicTest.Host host = Robolectric.buildActivity(HomeDynamicTest.Host.class).setup().get();
        Outcome outcome = new Outcome();
        // The test waits for one success before adding the feed, so the feed's load finds the
        // moment already saved.
        VideoPublisher.getInstance().requestVideoSign(host, video.getPath(), cover.getPath(), "By the river", outcome);
        StandInApp.runUntil(() -> outcome.successes == 1);
        assertEquals(1, outcome.successes);

        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new HomeDynamicFragment()).commitNow();
        StandInApp.runUntil(() -> host.findViewById(R.id.recyclerView) != null);
        RecyclerView moments = host.findViewById(R.id.recyclerView);
        StandInApp.runUntil(() -> moments.getAdapter().getItemCount() == 1);
        // Unspecified measure specs and then a tall layout give position 0 a view to click.
        moments.measure(0, 0);
        moments.layout(0, 0, 1080, 5000);
        moments.getLayoutManager().findViewByPosition(0).findViewById(R.id.rlVideo).performClick();

        // The click records an intent to the player; the player is then built from that same
        // intent, so it receives the moment.
        Intent play = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(DynamicVideoPlayActivity.class.getName(), play.getComponent().getClassName());
        DynamicVideoPlayActivity player = Robolectric.buildActivity(DynamicVideoPlayActivity.class, play).setup().get();
        assertEquals("By the river", ((TextView) player.findViewById(R.id.tv_content)).getText().toString());

        freshTap();
        player.findViewById(R.id.ll_flavor).performClick();
        // Waits until the like icon is selected before asking the server about the like.
        StandInApp.runUntil(() -> player.findViewById(R.id.iv_flavor).isSelected());
        // Feed type 0, page 0; its first item is the only moment published in this test.
        DynamicBean onServer = DynamicApi.getInstance().getMomentList(0, 0).blockingFirst().get(0);
        assertTrue(onServer.isLike());
        assertTrue(onServer.getVideoInfo().getVideoUrl().startsWith("file:"));

        freshTap();
        player.findViewById(R.id.rlBack).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void aFailedVideoMomentIsPublishedOnRetry() throws Exception {
        // No one signs in before this request, so the sign fails and onVideoError counts the one
        // failure waited for below.
        StandInApp.startRouter();
        File video = file("swim.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        File cover = file("swim.jpg", new byte[]{(byte) 0xFF, (byte) 0xD8});
        HomeDynamicTest.Host host = Robolectric.buildActivity(HomeDynamicTest.Host.class).setup().get();
        Outcome outcome = new Outcome();
        // nobody signed in: the server gives no sign, and nothing is published
        VideoPublisher.getInstance().requestVideoSign(host, video.getPath(), cover.getPath(), "Summer swim", outcome);
        StandInApp.runUntil(() -> outcome.failures == 1);
        assertEquals(1, outcome.failures);

        StandInSignIn.signIn(server, "13800000062");
        // publish takes no video arguments, so the retry must reuse the moment from the failed
        // attempt; the content read back proves it.
        VideoPublisher.getInstance().publish(host, outcome);
        StandInApp.runUntil(() -> outcome.successes == 1);
        assertEquals(1, outcome.successes);
        DynamicBean onServer = DynamicApi.getInstance().getMomentList(0, 0).blockingFirst().get(0);
        assertEquals("Summer swim", onServer.getContent());
    }

    @Test
    public void aVideoMomentCancelledOnItsWayIsPublishedOnRetry() throws Exception {
        StandInSignIn.signIn(server, "13800000063");
        File video = file("dive.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        File cover = file("dive.jpg", new byte[]{(byte) 0xFF, (byte) 0xD8});
        HomeDynamicTest.Host host = Robolectric.buildActivity(HomeDynamicTest.Host.class).setup().get();
        Outcome outcome = new Outcome();
        VideoPublisher.getInstance().requestVideoSign(host, video.getPath(), cover.getPath(), "Deep dive", outcome);
        // the main screen goes while the video is on its way
        VideoPublisher.getInstance().cancel();
        // cancel came right after the request, so the first attempt reports one failure.
        StandInApp.runUntil(() -> outcome.failures == 1);
        assertEquals(1, outcome.failures);

        VideoPublisher.getInstance().publish(host, outcome);
        // Waits for either outcome, so a second failure ends the wait at once; the asserts then
        // show which outcome came.
        StandInApp.runUntil(() -> outcome.successes == 1 || outcome.failures == 2);
        assertEquals(1, outcome.successes);
        assertEquals("Deep dive", DynamicApi.getInstance().getMomentList(0, 0).blockingFirst().get(0).getContent());
    }

    /** The tap guard (UiUtils.isRapidCall) keeps the last tap's time: each tap here is a fresh one. */
    private static void freshTap() throws ReflectiveOperationException {
        java.lang.reflect.Field lastTap = UiUtils.class.getDeclaredField("mLastCallTime");
        lastTap.setAccessible(true);
        // Zero puts the last tap far in the past, so the next performClick is not taken as a rapid
        // repeat.
        lastTap.setLong(null, 0L);
    }
}
