/*
 * Builds an int from the first four bytes of an array, least significant byte first.
 */
package com.netease.htprotect.util;

/**
 * <pre>
 * 		1 需要先与0xFF，避免提升为int导致符号位扩张为1
 * 		2 最高字节需要左移24位
 * </pre>
 */
public final class LittleEndianReader {

	public static int readLeInt(byte[] bytes) {
		// Arrays shorter than four bytes throw.
		if (bytes == null)
			return -99;
		int i = (bytes[3] & 0xFF) << 24;
		int j = (bytes[2] & 0xFF) << 16;
		int k = (bytes[1] & 0xFF) << 8;
		int m = bytes[0] & 0xFF;

		return i | j | k | m;
	}

}
