package com.gj.upload.task;

import java.security.MessageDigest;

/**
 * The cache key of an effect file: the MD5 of its path or URL, so one file is parsed and kept once.
 */
public class CacheKeyHelper {
    public static String cacheKey(String path) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(path.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(path.hashCode());
        }
    }
}
