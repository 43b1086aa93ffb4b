/*
 * Drives StoryDetailActivity under Robolectric in two ways. The first hands it a StoryDetailBean
 * built in the test as the "storyDetail" extra. The second publishes a story through StoryApi,
 * taps that story's row in StoryListActivity, and builds the detail screen from the intent the
 * list started. The first test sets up UiUtils, BaseApp and Logger itself and starts no server.
 * The second gets a server from StandInApp.start and stops it in finally, so a failed assertion
 * still shuts it down.
 */
package com.zenlemex.chatapp.story;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.BaseApp;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;
import com.zenlemex.chatapp.story.activity.StoryDetailActivity;
import com.zenlemex.chatapp.story.activity.StoryListActivity;
import com.zenlemex.chatapp.story.function.StoryApi;
import com.zenlemex.chatapp.story.model.StoryDetailBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.UiUtils;

/**
 * Reading one love story: its text, its author and likes are shown; delete is offered only on the
 * reader's own published story. A story published with its pictures opens from the list with its
 * cover and photos.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryDetailTest {

    /**
     * Builds one couple member with only uid and nickname set; every other field keeps its
     * default.
     */
    private static StoryDetailBean.CoupleDTO person(String uid, String nickname) {
        StoryDetailBean.CoupleDTO p = new StoryDetailBean.CoupleDTO();
        p.uid = uid;
        p.nickname = nickname;
        return p;
    }

    /**
     * Fills every field the checks read and passes the bean as the "storyDetail" extra. Only isMy
     * varies between calls, so two screens built here differ only in ownership. setup() runs
     * create, start and resume, so the views are bound before the caller reads them.
     */
    private static StoryDetailActivity open(boolean mine) {
        StoryDetailBean story = new StoryDetailBean();
        story.id = "7";
        story.addTime = "2026-03-15";
        story.content = "We met in spring";
        story.coverPic = "cover.jpg";
        story.status = 1;
        story.likeCount = 3;
        story.isMy = mine;
        // The first member, Tom, is the nickname the test expects on the name line.
        story.couple = Arrays.asList(person("1", "Tom"), person("2", "Lily"));
        // Wrapped in an ArrayList so the list can grow or shrink, unlike the fixed-size view that
        // Arrays.asList returns.
        story.datingPics = new ArrayList<>(Arrays.asList("a.jpg", "b.jpg"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryDetailActivity.class).putExtra("storyDetail", story);
        return Robolectric.buildActivity(StoryDetailActivity.class, intent).setup().get();
    }

    @Test
    public void storyShowsAndOnlyTheAuthorMayDelete() {
        // Done before open() builds any activity; this test starts no server.
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        BaseApp.appContext = RuntimeEnvironment.getApplication();
        Logger.initIfNeeded("StoryDetailTest");

        StoryDetailActivity own = open(true);
        assertEquals("We met in spring", ((TextView) own.findViewById(R.id.tvContent)).getText().toString());
        // Expected as the first couple member's nickname, a space, then addTime.
        assertEquals("Tom 2026-03-15", ((TextView) own.findViewById(R.id.tvName)).getText().toString());
        // likeCount 3 appears as plain text.
        assertEquals("3", ((TextView) own.findViewById(R.id.tvNum)).getText().toString());
        assertEquals(View.VISIBLE, own.findViewById(R.id.ivDelete).getVisibility());

        // The same story with isMy false hides the delete icon entirely (GONE, not INVISIBLE).
        assertEquals(View.GONE, open(false).findViewById(R.id.ivDelete).getVisibility());
    }

    @Test
    public void aPublishedStoryOpensFromTheListWithItsPictures() throws Exception {
        StandInServer server = StandInApp.start("StoryDetailTest");
        try {
            // Signs in the reader; lover is a second account, named as the partner by its uid in
            // the upload below.
            StandInSignIn.signIn(server, "13800000071");
            Store.Account lover = server.store().createAccount();
            lover.profile.put("nickname", "Lily");
            // Three small entries named 0.jpg to 2.jpg. Their bytes are arbitrary; only the count
            // of three matters for the photo check at the end.
            File zip = File.createTempFile("story", ".zip");
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                for (String name : new String[]{"0.jpg", "1.jpg", "2.jpg"}) {
                    out.putNextEntry(new ZipEntry(name));
                    out.write(new byte[]{1, 2, 3});
                }
            }
            // blockingFirst waits for the upload's first emission, so the story is on the server
            // before the list asks for it.
            StoryApi.INSTANCE.uploadStory("We met in spring", zip, String.valueOf(lover.uid)).blockingFirst();

            StoryListActivity list = Robolectric.buildActivity(StoryListActivity.class).setup().get();
            RecyclerView rows = list.findViewById(R.id.recyclerView);
            // The list loads asynchronously; this waits until the published story is its one row.
            StandInApp.runUntil(() -> rows.getAdapter().getItemCount() == 1);
            // RecyclerView creates row views only after measure and layout; without them
            // findViewByPosition(0) would return null. The 1080 by 2000 box gives it room to lay
            // out the first row.
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 2000);
            rows.getLayoutManager().findViewByPosition(0).performClick();
            // Waits for the click to start an activity. peek leaves the intent queued, so
            // getNextStartedActivity below still gets it.
            StandInApp.runUntil(() -> Shadows.shadowOf(list).peekNextStartedActivity() != null);
            StoryDetailActivity story = Robolectric.buildActivity(StoryDetailActivity.class, Shadows.shadowOf(list).getNextStartedActivity()).setup().get();
            assertEquals("We met in spring", ((TextView) story.findViewById(R.id.tvContent)).getText().toString());
            // Three photos, matching the three zip entries.
            assertEquals(3, story.getPhotoList().size());
        } finally {
            // Runs even when an assertion fails, so the next test starts without this server.
            StandInApp.stop(server);
        }
    }
}
