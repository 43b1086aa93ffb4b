/* Stand-in for the QQ Open SDK (com.tencent.tauth): QQ sign-in and sharing need the QQ app and its cloud, which can't be had here. Own code, only the members the app calls. */
package com.tencent.tauth;

public class Tencent {
    private static volatile boolean permissionGranted;

    /** The user has agreed to the privacy terms, so the SDK may read device information. */
    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    public static boolean isPermissionGranted() {
        return permissionGranted;
    }
}
