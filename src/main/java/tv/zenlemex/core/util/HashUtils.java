package tv.zenlemex.core.util;

public final class HashUtils {

    private HashUtils() {
    }

    /**
     * A stable name for a value: the MD5 of its text as lowercase hex ("" for null).
     */
    public static String hash(String value) {
        return value == null ? "" : Md5Utils.md5Hex(value);
    }
}
