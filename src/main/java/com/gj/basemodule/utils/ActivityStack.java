/*
 * Keeps one lazily created, shared list of activities and can finish all of them at once; it also
 * asks the system ActivityManager for the task in front. getActivities hands out the list itself,
 * not a copy, so callers add and remove entries directly and finishAll sees their changes.
 */
package com.gj.basemodule.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import tv.zenlemex.core.util.UiUtils;

public class ActivityStack {

	/**
	 * volatile makes the double-checked locking in getInstance work, so another thread never sees
	 * a half-built instance.
	 */
	private static volatile ActivityStack instance;

	public static ActivityStack getInstance() {
		if (instance == null) {
			synchronized (ActivityStack.class) {
				if (instance == null) {
					instance = new ActivityStack();
				}
			}
		}
		return instance;
	}

	private final List<Activity> activities = new ArrayList<>();

	private ActivityStack() {}

	@Nullable
	public ActivityManager.RunningTaskInfo getRunningTaskInfo() {
		ActivityManager am = (ActivityManager) UiUtils.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) return null;
		// 取得当前运行的任务(task)
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
		// getRunningTasks(1) asks for at most one task, the most recently active, so index 0 is
		// the task in front.
		return runningTaskInfos.get(0);
	}

	@Nullable
	public ComponentName getTopActivity() {
		ActivityManager.RunningTaskInfo runningTaskInfo = getRunningTaskInfo();
		if (runningTaskInfo == null) {
			return null;
		}
		return runningTaskInfo.topActivity;
	}

	@NonNull
	public List<Activity> getActivities() {
		return activities;
	}

	/**
	 * Each activity is finished first, and the list is cleared afterwards, so it does not keep
	 * references to finished activities.
	 */
	public void finishAll() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}
}
