/*
 * Computes MD5 digests of strings or byte arrays as 32-character lowercase hex strings. md5Format
 * formats each byte with String.format and returns an empty string when it cannot hash. md5Hex and
 * md5Bytes share the table-driven bytesToHex and appendHexByte path and return null in that case
 * instead. Strings are turned into bytes with the platform default charset before hashing.
 */
package tv.zenlemex.core.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    private Md5Utils() {
    }

    public static String md5Format(String content){
        // Stays empty when content is null or empty, or when no MD5 MessageDigest can be obtained.
        String result="";

        if (!TextUtils.isEmpty(content)) {
            MessageDigest digest = null;
            try {
                digest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                System.err.println(Md5Utils.class.getName()+"初始化失败, MessageDigest不支持Md5Utils");
                e.printStackTrace();
            }
            if (digest != null) {
                byte[] messageDigest = digest.digest(content.getBytes());
                StringBuilder sb = new StringBuilder();
                for (byte md : messageDigest) {
                    // For a byte, %x prints the unsigned value, so -85 becomes "ab" rather than a
                    // negative number, and the 02 pad keeps 5 as "05".
                    sb.append(String.format("%02x", md));
                }
                result = sb.toString();
            }
        }
        return result;
    }

    private final static char[] HEX_DIGITS = new char[] {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    private static String bytesToHex(byte[] bytes) {
        // Two hex characters per byte, so a 16-byte MD5 digest yields 32 characters.
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            appendHexByte(b, sb);
        }
        return sb.toString();
    }

    private static void appendHexByte(byte b, StringBuilder sb) {
        // Masking before shifting keeps the index in 0..15 despite sign extension: for (byte) 0xAB
        // the high nibble is 0xA0 >> 4 = 10, giving 'a', and the low nibble 0x0B gives 'b'.
        char first = HEX_DIGITS[(b & 0xF0) >> 4];
        char second = HEX_DIGITS[b & 0x0F];
        sb.append(first).append(second);
    }

    public static String md5Hex(String str) {
        String result = null;
        if (!TextUtils.isEmpty(str)) {
            byte[] buff = str.getBytes();
            result = md5Bytes(buff);
        }
        return result;
    }

    public static String md5Bytes(byte[] bytes) {
        String result = null;
        // Null or zero-length input returns null without hashing.
        if (bytes != null && bytes.length != 0) {
            MessageDigest md = null;
            try {
                md = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                System.err.println(Md5Utils.class.getName()+"初始化失败, MessageDigest不支持Md5Utils");
                e.printStackTrace();

            }
            if(md != null) {
                md.update(bytes);
                byte[] md5Bytes = md.digest();
                result = bytesToHex(md5Bytes);
            }
        }
        return result;
    }

}
