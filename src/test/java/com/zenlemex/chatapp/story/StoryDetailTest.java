package com.zenlemex.chatapp.story;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gj.basemodule.BaseApp;
import com.llanyu.yll.R;
import com.zenlemex.chatapp.story.activity.StoryDetailActivity;
import com.zenlemex.chatapp.story.model.StoryDetailBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.UiUtils;

/**
 * Reading one love story: its text, its author and likes are shown; delete is offered only on the
 * reader's own published story.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryDetailTest {

    private static StoryDetailBean.CoupleDTO person(String uid, String nickname) {
        StoryDetailBean.CoupleDTO p = new StoryDetailBean.CoupleDTO();
        p.uid = uid;
        p.nickname = nickname;
        return p;
    }

    private static StoryDetailActivity open(boolean mine) {
        StoryDetailBean story = new StoryDetailBean();
        story.id = "7";
        story.addTime = "2026-03-15";
        story.content = "We met in spring";
        story.coverPic = "cover.jpg";
        story.status = 1;
        story.likeCount = 3;
        story.isMy = mine;
        story.couple = Arrays.asList(person("1", "Tom"), person("2", "Lily"));
        story.datingPics = new ArrayList<>(Arrays.asList("a.jpg", "b.jpg"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryDetailActivity.class).putExtra("storyDetail", story);
        return Robolectric.buildActivity(StoryDetailActivity.class, intent).setup().get();
    }

    @Test
    public void storyShowsAndOnlyTheAuthorMayDelete() {
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        BaseApp.appContext = RuntimeEnvironment.getApplication();
        Logger.initIfNeeded("StoryDetailTest");

        StoryDetailActivity own = open(true);
        assertEquals("We met in spring", ((TextView) own.findViewById(R.id.tvContent)).getText().toString());
        assertEquals("Tom 2026-03-15", ((TextView) own.findViewById(R.id.tvName)).getText().toString());
        assertEquals("3", ((TextView) own.findViewById(R.id.tvNum)).getText().toString());
        assertEquals(View.VISIBLE, own.findViewById(R.id.ivDelete).getVisibility());

        assertEquals(View.GONE, open(false).findViewById(R.id.ivDelete).getVisibility());
    }
}
