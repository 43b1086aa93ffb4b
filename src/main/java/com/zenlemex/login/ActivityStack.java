/*
 * Keeps one process-wide static stack of open activities so screens can be closed by class or all
 * at once. LoginBaseActivity pushes each screen in onCreate and removes it in onDestroy. Each
 * finish method calls finish() and removes the entry in the same pass.
 */
package com.zenlemex.login;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {
    private static ActivityStack instance = new ActivityStack();
    private static Stack<Activity> activityStack = new Stack<>();

    public static ActivityStack getInstance() {
        return instance;
    }

    public void push(Activity a) {
        if (a != null) {
            activityStack.add(a);
        }
    }

    public void finishTop() {
        // Needs a non-empty stack, since Stack.lastElement throws NoSuchElementException when
        // nothing is stored.
        Activity a = activityStack.lastElement();
        a.finish();
        activityStack.remove(a);
    }


    public void remove(Activity a) {
        if (a != null) {
            // Scans from the top and compares by identity, so only the newest entry for this exact
            // instance is removed.
            for (int i = activityStack.size() - 1; i >= 0; i--)
                if (activityStack.get(i) == a) {
                    activityStack.remove(i);
                    break;
                }
        }
    }

    /**
     * 关闭指定类名的Activity
     */
    public void finishByName(String className) {
        if (activityStack == null) return;
        if (activityStack.size() > 0) {
            for (int i = 0; i < activityStack.size(); i++) {
                if (activityStack.get(i).getClass().getName().equals(className)) {
                    activityStack.get(i).finish();
                    // Removal shifts later entries down one slot, so i-- makes the loop recheck
                    // the same index. With [A, B, B], removing index 1 puts the second B at index
                    // 1, and that B is checked next.
                    activityStack.remove(i--);
                }
            }
        }
    }

    public Activity findActivity(Class<? extends Activity> clazz) {
        for (Activity a : activityStack) {
            // Matches the exact runtime class name, so a subclass does not count. The oldest match
            // (the lowest index) is returned.
            if (a.getClass().getName().equals(clazz.getName())) {
                return a;
            }
        }
        return null;
    }

    public void finishAll() {
        // Going from the top down means each removal only shifts slots already visited.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            activityStack.get(i).finish();
            activityStack.remove(i);
        }
    }

    public void finishAllExcept(Class<? extends Activity> clazz) {
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            // Every instance of clazz is kept, not only the first one.
            if (!activityStack.get(i).getClass().getName().equals(clazz.getName())) {
                activityStack.get(i).finish();
                activityStack.remove(i);
            }
        }
    }

    public int getSize() {
        return activityStack.size();
    }
}
