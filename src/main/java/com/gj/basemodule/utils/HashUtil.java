package com.gj.basemodule.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Short keys for long values (URLs): the MD5 of the bytes as lower-case hex.
 */
public class HashUtil {

    public static String hash(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is always there on Android; the plain hash code keeps the key usable.
            return Integer.toHexString(java.util.Arrays.hashCode(bytes));
        }
    }
}
