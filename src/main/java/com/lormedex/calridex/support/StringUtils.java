/*
 * Small string helpers: checks for null or empty text and for special characters, list joining,
 * pattern and keyword tests, and a decode that applies Base64 and then XOR. A static block builds
 * asciiChars once when the class loads. It holds every visible ASCII character in code order, and
 * isAsciiSymbol looks substrings up in it.
 */
package com.lormedex.calridex.support;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Base64;

import java.util.List;

public class StringUtils {
    /**
     * Built once by the static block: 94 characters, '!' through '~', in code order.
     */
    static String asciiChars = "";
    static {
        // ASCII 33~126 的可见字符（不含空格）
        for (int i = 33; i < 127; i++) {
            // Character.toChars returns a single char for these code points, so values[0] is the
            // whole character.
            char[] values = Character.toChars(i);
            asciiChars += values[0];
        }
    }

    public static boolean isNullOrEmpty (String source) {
        return source == null || "".equals(source);
    }

    /**
     * 是否匹配规则且为可见 ASCII 字符序列中的一段
     */
    public static boolean isAsciiSymbol (String source) {
        if (!source.matches("")) {
            return false;
        }
        // contains means the input must be a run of consecutive characters from asciiChars: "abc"
        // passes this lookup, "acb" does not.
        return asciiChars.contains(source);
    }

    public static String join (List<String> list) {
        StringBuilder sb = new StringBuilder();
        // A null list throws; an empty list gives an empty string.
        for (int i = 0; i < list.size(); i ++) {
            sb.append(list.get(i));
            if (i != list.size() - 1) {
                sb.append("");
            }
        }
        return sb.toString();
    }


    /**
     * 特殊符号检测(私用区字符、U+FFF0 以上字符、方向控制符)
     * */
    public static boolean hasSpecialChars(String source){
        if (TextUtils.isEmpty(source)) {
            return false;
        }
        char[] chars = source.toCharArray();
        // Tests UTF-16 chars one at a time; surrogate halves lie below U+E000, so characters
        // beyond U+FFFF are not flagged by this loop.
        for (int i = 0; i < source.length(); i++) {
            char c = chars[i];
            // Flags the private use area U+E000 to U+F8FF, everything from U+FFF0 up, and the
            // left-to-right and right-to-left override marks.
            if (c >= '\ue000' && c <= '\uf8ff' || c >= '\ufff0' || c == 0x202E || c == 0x202D) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否包含任一关键字或匹配规则
     * */
    public static boolean containsAnyKeyword(String source){
        boolean containsKeyword =
                source.contains("") ||
                source.contains("") ||
                source.contains("") ||
                source.contains("") ||
                source.contains("") ||
                source.contains("") ||
                source.contains("") ||
                source.contains("") ||
                source.contains("")||
                source.contains("")||
                source.contains("");
        if(containsKeyword
                || source.matches("")){
            return true;
        }else {
            return false;
        }

    }


    @SuppressLint("NewApi")
    public static String xorDecode(String encrpt) {
        String password = "";
        byte [] bytes = password.getBytes();
        byte[] source = Base64.decode(encrpt, Base64.NO_WRAP);
        byte[] passwordBytes = new byte[source.length];
        for(int i=0; i < source.length; i++) {
            passwordBytes[i] = (byte) (source[i] ^ bytes[i% bytes.length]);
        }
        // new String uses the platform default charset, which is UTF-8 on Android.
        return new String(passwordBytes);
    }
}
