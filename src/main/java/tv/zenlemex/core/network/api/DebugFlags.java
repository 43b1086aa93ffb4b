/*
 * Holds two global static switches, enabled and debugMode, which are read and set through static
 * accessors.
 */
package tv.zenlemex.core.network.api;

/**
 * 用来判断是否是开发模式
 */

public class DebugFlags {

    private static final boolean DEFAULT_MODE = false; // 默认是否是开发模式
    private static boolean enabled = true;            // 是否开启http请求调用
    private static boolean debugMode = DEFAULT_MODE;  // 用于修改是否是开发模式，默认与DEFAULT_MODE相同

    static {
        // Runs once when the class loads, so enabled starts true because debugMode starts false.
        // Later setDebugMode calls do not change enabled.
        enabled = !debugMode;
    }

    public static boolean getEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        DebugFlags.enabled = enabled;
    }

    public static boolean getDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean debugMode) {
        DebugFlags.debugMode = debugMode;
    }

    public static boolean getDefaultMode() {
        return DEFAULT_MODE;
    }

}
