/*
 * Hosts FemaleTaskFragment with a hand-built Guide and no server. It checks that the progress
 * shows as a percentage, and that three tasks fold to two rows with the show-more control visible.
 * It then checks that a tap unfolds all three rows and switches the label to the fold text, and
 * that TaskRouter gives no path for type 99 and reports false when asked to route it.
 */
package com.zenlemex.chatapp.match.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.llanyu.yll.R;
import com.zenlemex.chatapp.friends.model.Guide;
import com.zenlemex.chatapp.friends.model.Task;
import com.zenlemex.chatapp.utils.TaskRouter;

import java.util.ArrayList;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.UiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The video-date task card of a female user: the progress shows, the task list folds to two rows
 * and "show all" unfolds it; a task type without a screen opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class FemaleTaskTest {

    /**
     * Builds a task with only its type set; every other field keeps its default.
     */
    private static Task task(int type) {
        Task t = new Task();
        t.type = type;
        return t;
    }

    @Test
    public void foldsTasksAndShowsProgress() {
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        Logger.initIfNeeded("FemaleTaskTest");
        Guide guide = new Guide();
        // Progress is a plain number; the view is expected to add the percent sign, so 40 becomes
        // "40%".
        guide.progress = 40;
        guide.taskList = new ArrayList<>();
        // Three tasks, one more than the folded list shows, so the show-more control has something
        // to unfold.
        guide.taskList.add(task(TaskRouter.TYPE_PROFILE));
        guide.taskList.add(task(TaskRouter.TYPE_REAL_VERIFY));
        guide.taskList.add(task(TaskRouter.TYPE_AUTO_PICKUP));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FemaleTaskFragment fragment = FemaleTaskFragment.newInstance(guide);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        View root = fragment.requireView();

        assertEquals("40%", ((TextView) root.findViewById(R.id.vProgress)).getText().toString());
        RecyclerView list = root.findViewById(R.id.vVideoDateTaskList);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.vShowMoreParent).getVisibility());

        // After the tap all three rows show; the label is compared with the string resource, so
        // the check does not depend on the wording.
        root.findViewById(R.id.vShowMoreParent).performClick();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.task_fold_list),
                ((TextView) root.findViewById(R.id.vShowMore)).getText().toString());

        // Type 99 is used as a type with no route: pathOf returns null and route returns false.
        assertNull(TaskRouter.INSTANCE.pathOf(99));
        assertFalse(TaskRouter.INSTANCE.route(99, activity));
    }
}
