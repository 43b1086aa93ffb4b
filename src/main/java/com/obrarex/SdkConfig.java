/*
 * Static build constants: push package, environment, version code and name, debug switch and push
 * switch.
 */
package com.obrarex;

/**
 * <p>配置</p>
 */
public final class SdkConfig {

    public final static String PUSH_PACKAGE = "com.obrarex";

    public final static String ENVIRONMENT = "debug";

    public final static String EMPTY_SUFFIX = "";

    public final static int VERSION_CODE = 3100;

    public final static String VERSION_NAME = "3.1.0";

    public final static boolean DEBUG_ENABLED = true;

    /**
     * Parsed at class initialisation, so this is not a compile-time constant.
     */
    public final static boolean pushEnabled = Boolean.parseBoolean("true");
}
