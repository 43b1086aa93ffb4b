/*
 * Formats counts as plain digits below 10000 and otherwise in units of 10000 with a W suffix,
 * while the String overload yields "" when parsing fails, including for null.
 */
package tv.zenlemex.core.util;

public final class NumberFormatUtils {

    public static String formatCount(long num) {
        if (num < 10000) {
            return num + "";
        } else {
            // 123456 becomes 12.3456 and prints as "12.35W", while the int overload below prints
            // one decimal, "12.3W".
            return String.format("%.2fW", num / 10000f);
        }
    }

    public static String formatCount(String count) {
        try {
            return formatCount(Long.parseLong(count));
        } catch (Exception e) {
            return "";
        }
    }

    public static String formatCount(int num) {
        if (num < 10000) {
            return num + "";
        } else {
            return String.format("%.1fW", num / 10000f);
        }
    }
}
