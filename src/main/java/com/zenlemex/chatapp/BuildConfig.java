package com.zenlemex.chatapp;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.llanyu.yll";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 761;
    public static final String VERSION_NAME = "7.6.1";
    public static final boolean ALLOW_DEBUG_TOOLS = true;
    public static final boolean ALLOW_NETWORK_LOG = true;
}
