/*
 * String constants for permission names. Most are built by appending fixed suffixes to
 * BuildConfig.APPLICATION_ID or to the andpermission package name; one is a platform permission
 * name.
 */
package com.zenlemex.chatapp;

public final class PermissionConstants {

    /**
     * 权限组
     */
    public static final class AndPermissionInfo {
        public static final String ANDPERMISSION_PACKAGE = "com.llanyu.yll.andpermission";
    }

    /**
     * 最终的权限字符串
     */
    public static final class PermissionStrings {
        /**
         * Evaluates to com.llanyu.yll.andpermission.bridge.
         */
        public static final String ANDPERMISSION_BRIDGE = AndPermissionInfo.ANDPERMISSION_PACKAGE + ".bridge";
        /**
         * This and the next four names append ".permission." plus a suffix to the application id,
         * for example com.llanyu.yll.permission.JPUSH_MESSAGE.
         */
        public static final String JPUSH_MESSAGE = BuildConfig.APPLICATION_ID + ".permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = BuildConfig.APPLICATION_ID + ".permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = BuildConfig.APPLICATION_ID + ".permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = BuildConfig.APPLICATION_ID + ".permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = BuildConfig.APPLICATION_ID + ".permission.PUSH_WRITE_PROVIDER";
        /**
         * A platform permission name, so it has no app prefix.
         */
        public static final String MOUNT_UNMOUNT_FILESYSTEMS = "android.permission.MOUNT_UNMOUNT_FILESYSTEMS";
    }

}
