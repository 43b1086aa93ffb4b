/*
 * Checks OtherBaseInfoActivity without a server. Two BaseInfoModel lines are built in memory and
 * handed to the page through its own start call, and the intent that call produces is used to
 * build the page. Beforehand, the shared context and the logger that the page's code reads are set
 * by hand. The list is then measured and laid out so that its rows exist as child views. Finally
 * the back control is clicked.
 */
package com.zenlemex.chatapp.friends.otheruser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.BaseApp;
import com.llanyu.yll.R;
import com.zenlemex.chatapp.friends.model.BaseInfoModel;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherBaseInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.UiUtils;

/**
 * Another user's basic info page: the lines handed over by the profile show in order, and the back
 * button closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherBaseInfoActivityTest {

    /** A line as the profile's base-info tags read it: what it is (name), the answer (title). */
    private static BaseInfoModel line(String name, String title) {
        // name holds what the line is about and title holds its answer; the row shows title in
        // tvContent, as the assert on the second row expects.
        BaseInfoModel model = new BaseInfoModel();
        model.name = name;
        model.title = title;
        return model;
    }

    @Test
    public void theLinesShowAndBackCloses() {
        ArrayList<BaseInfoModel> lines = new ArrayList<>();
        lines.add(line("Height", "170cm"));
        lines.add(line("Job", "Teacher"));
        // Both context holders are set before any activity is built, so code reading them during
        // onCreate finds the application.
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        // what BaseApp.onCreate sets when the app itself starts
        BaseApp.appContext = RuntimeEnvironment.getApplication();
        // Logger is initialised under this test's name before the page starts.
        Logger.initIfNeeded("OtherBaseInfoActivityTest");
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        // Starting from a plain activity and capturing the next started intent passes the list
        // exactly as start packs it into the extras.
        OtherBaseInfoActivity.start(profile, lines);
        Intent intent = Shadows.shadowOf(profile).getNextStartedActivity();

        ActivityController<OtherBaseInfoActivity> controller =
                Robolectric.buildActivity(OtherBaseInfoActivity.class, intent).setup();
        OtherBaseInfoActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Until it is measured and laid out, the RecyclerView has no child views; at 1080 by 1920
        // both rows are bound, so child 1 is Job with Teacher.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        TextView name = list.getChildAt(1).findViewById(R.id.tvContent);
        assertEquals("Teacher", name.getText().toString());

        // isFinishing turns true as soon as finish is called, without driving the rest of the
        // activity lifecycle.
        activity.findViewById(R.id.rlBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
