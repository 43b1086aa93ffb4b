/*
 * Private helpers that find a byte pattern inside a byte array and check whether a string has UUID
 * or token shape.
 */
package com.netease.htprotect.util;

import android.text.TextUtils;

/**
 * 数据工具类
 */
public final class DataUtils {

	private static int indexOf(byte[] data, byte[] pattern,
			int fromIndex) {
		if ((data == null) || (pattern == null)
				|| (data.length == 0)
				|| (pattern.length == 0))
			return -1;
		int end = data.length;
		if (end > data.length)
			end = data.length;

		for (int i = fromIndex; i < end; ++i) {
			// A start position is considered only when its byte matches the pattern's first byte
			// and i + pattern.length < end; for a 2-byte pattern in a 4-byte array, index 1 is the
			// last start tested.
			if ((data[i] == pattern[0])
					&& (i + pattern.length < end)) {
				int i1 = 1;
				for (i1 = 1; (i1 < pattern.length)
						&& (data[(i + i1)] == pattern[i1]); ++i1)
					;
				if (i1 == pattern.length)
					return i;
			}
		}
		return -1;
	}

	private static int indexOf(byte[] data, byte[] pattern,
			int fromIndex, int toIndex) {
		// Null or empty inputs return -1 at once.
		if ((data == null) || (pattern == null)
				|| (data.length == 0)
				|| (pattern.length == 0))
			return -1;
		if (toIndex > data.length)
			toIndex = data.length;

		for (int i = fromIndex; i < toIndex; ++i) {
			if ((data[i] == pattern[0])
					&& (i + pattern.length < toIndex)) {
				int i1 = 1;
				for (i1 = 1; (i1 < pattern.length)
						&& (data[(i + i1)] == pattern[i1]); ++i1)
					;
				if (i1 == pattern.length)
					return i;
			}
		}
		return -1;
	}

	/**
	 * 判断UUID是否正确 UUID规则为：8-4-4-4-12
	 */
	private static boolean isUuid(String target) {
		if (TextUtils.isEmpty(target))
			return false;
		// 36 characters means 32 hex digits plus four hyphens; this length check comes before the
		// regex.
		if (target.length() != 36)
			return false;
		String regex = "^[0-9A-Fa-f]{8}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{12}$";
		return target.matches(regex);
	}

	/**
	 * 判断Token是否正确
	 */
	private static boolean isValidToken(String target) {
		if (TextUtils.isEmpty(target))
			return false;
		// Rejects strings under 16 characters and strings starting with eight '0' characters.
		if ((target.length() < 16) || (target.startsWith("00000000")))
			return false;
		return true;
	}
}
