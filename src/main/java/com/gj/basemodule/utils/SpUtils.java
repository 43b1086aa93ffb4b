/*
 * Wraps SharedPreferences reads and writes, using a file named cfg unless a file name is passed.
 * String writes all funnel into putStrings, which saves synchronously with commit. putBoolean
 * saves asynchronously with apply to the same cfg file. Missing strings read as null (or the given
 * default), and missing booleans read as false.
 */
package com.gj.basemodule.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import tv.zenlemex.core.util.UiUtils;

public class SpUtils {
	/**
	 * 保存String类型的值
	 */
	public static void putString(Context context, String key, String value) {
		putStringInFile(context, "cfg", key, value);
	}

	public static void putStringInFile(Context context, String file, String key, String value) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		putStrings(context, file, map);
	}

	/**
	 * 批量保存String类型的值
	 */
	public static void putStrings(Context context, String file, Map<String, String> values) {
		// All map entries go into one editor, so they are saved together by a single commit.
		SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
		for (String key : values.keySet()) {
			String value = values.get(key);
			// A null value removes the key, so putString with a null value deletes that entry.
			if (value != null) {
				editor.putString(key, value);
			} else {
				editor.remove(key);
			}
		}
		// commit writes to disk on the calling thread before returning.
		editor.commit();
	}

	public static void putBoolean(String key, boolean value) {
		Context context = UiUtils.getContext();
		SharedPreferences spCfg = context.getSharedPreferences("cfg",
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spCfg.edit();
		editor.putBoolean(key, value);
		// apply updates the in-memory values at once and writes to disk in the background, so the
		// caller does not wait.
		editor.apply();
	}

	public static boolean getBoolean(String cfg) {
		return UiUtils.getContext().getSharedPreferences("cfg",
				UiUtils.getContext().MODE_PRIVATE).getBoolean(cfg, false);
	}

	/**
	 * 获取String类型的值
	 */
	public static String getString(Context context, String key) {
		return context.getSharedPreferences("cfg", Context.MODE_PRIVATE).getString(key, null);
	}

	public static String getStringFromFile(Context context, String file, String key) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
	}

	public static String getStringFromFileWithDefault(Context context, String file, String key, String defValue) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static Map<String, ?> getAll(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getAll();
	}

	public static void clearPrefs(Context context, String name) {
		if (context == null || TextUtils.isEmpty(name)) {
			return;
		}

		// Clearing and committing removes every key in the named file synchronously. A null
		// context or an empty name leaves everything untouched.
		SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}

}
