/*
 * Answers build-level questions using the PACKAGE_ID constant, the mbl flag on AppConfig and
 * integer meta-data from the app manifest. Most checks compare PACKAGE_ID against fixed string
 * IDs. Several methods return a constant false whatever the state. Nothing is cached, so each call
 * reads the current values afresh.
 */
package com.gj.basemodule.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;

import tv.zenlemex.core.util.UiUtils;

public class PackageUtils {

    /**
     * 安全的获取manifest信息
     */
    public static int getMetaDataInt(String key) {
        // -1 is returned only when the package lookup throws NameNotFoundException. A key absent
        // from the meta-data yields Bundle.getInt's default of 0. If the app declares no meta-data
        // at all, metaData is null and the resulting NullPointerException is not caught here.
        int value = -1;
        try {
            ApplicationInfo info = UiUtils.getContext().getPackageManager().getApplicationInfo(
                    UiUtils.getContext().getPackageName(), PackageManager.GET_META_DATA);
            value = info.metaData.getInt(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 包白名单
     */
    public static boolean isAllowedPackage() {
        // Matching uses String.equals on the literal, so a null PACKAGE_ID matches none of the
        // listed IDs and yields false.
        String packageId = Constants.PACKAGE_ID;
        /**
         * 白名单包
         */
        return "9".equals(packageId)
                || "20".equals(packageId)
                || "22".equals(packageId)
                || "23".equals(packageId)
                || "24".equals(packageId)
                || "27".equals(packageId)
                || "41".equals(packageId)
                || "43".equals(packageId)
                || "44".equals(packageId)
                || "45".equals(packageId)
                || "46".equals(packageId)
                || "47".equals(packageId)
                || "48".equals(packageId)
                || "49".equals(packageId)
                || "50".equals(packageId)
                || "51".equals(packageId)
                || "52".equals(packageId)
                || "55".equals(packageId)
                || "56".equals(packageId)
                || "57".equals(packageId)
                || "58".equals(packageId)
                || "59".equals(packageId)
                || "60".equals(packageId)
                || "61".equals(packageId)
                || "65".equals(packageId)
                || "200".equals(packageId)
                ;
    }

    public static boolean isPackageIdBlocked() {
        String packageId = Constants.PACKAGE_ID;
        return false;
    }

    public static boolean isMblDisabled() {
        // Inverts the mbl config flag, so this returns true when mbl is off.
        return !AppConfig.getInstance().mbl;
    }

    public static boolean isSpecialPackage() {
        return "46".equals(Constants.PACKAGE_ID);
    }

    public static boolean isSpecialPackageGroup() {
        // A switch on a String throws NullPointerException when PACKAGE_ID is null, unlike the
        // equals-based checks in this class.
        switch (Constants.PACKAGE_ID) {
            case "32":
            case "40":
                return true;

            default:
                return false;
        }
    }

    public static boolean is200Package() {
        return "200".equals(Constants.PACKAGE_ID);
    }

    @Deprecated
    public static boolean isEnabledLegacy() {
        return false;
    }

    public static boolean isNotAllowed() {
        return false;
    }
}
