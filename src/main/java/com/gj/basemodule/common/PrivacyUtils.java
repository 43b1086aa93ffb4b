/*
 * Reads and maintains consent and first-run flags through SpUtils. The consent checks return true
 * only when the value stored under the "cfg" file is exactly "1". The channel and version checks
 * compare the current value with the last recorded one and write the new value only when they
 * differ. canInitSDK is true when the protocol flag is set or the user is logged in.
 */
package com.gj.basemodule.common;

import android.text.TextUtils;

import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.utils.AppVersionUtils;
import com.gj.basemodule.utils.ChannelUtils;
import com.gj.basemodule.utils.SpUtils;

import tv.zenlemex.core.util.UiUtils;

public final class PrivacyUtils {

    public static boolean isAgreePrivacy() {
        return "1".equals(SpUtils.getStringFromFile(UiUtils.getContext(), "cfg", "COMMON_PROTOCOL_CHECK"));
    }

    public static boolean hasShowPermissionDetail() {
        return "1".equals(SpUtils.getStringFromFile(UiUtils.getContext(), "cfg", "PERMISSION_DETAIL_SHOW"));
    }

    /**
     * 渠道是否已经改变
     *
     * @return boolean
     */
    public static boolean isChannelChanged() {
        String historyAppChannel = SpUtils.getStringFromFile(UiUtils.getContext(), "cfg", "HISTORY_APP_CHANNEL");
        String appChannel = ChannelUtils.getChannel(UiUtils.getContext());
        // TextUtils.equals treats two nulls as equal, so a change is reported whenever exactly one
        // side is null or the texts differ.
        boolean result = !TextUtils.equals(appChannel, historyAppChannel);
        if (result) {
            SpUtils.putString(UiUtils.getContext(), "HISTORY_APP_CHANNEL", appChannel);
        }
        return result;
    }


    /**
     * 判断app 版本是否改变，
     *
     * @return boolean
     */
    public static boolean isVersionChanged() {
        String historyAppVersion = SpUtils.getStringFromFile(UiUtils.getContext(), "cfg", "HISTORY_APP_VERSION");
        // Concatenation turns the version code into text so it can be compared with the stored
        // string, e.g. code 105 becomes "105".
        String appVersion = "" + AppVersionUtils.getVersionCode();
        boolean result = !TextUtils.equals(appVersion, historyAppVersion);
        if (result) {
            SpUtils.putString(UiUtils.getContext(), "HISTORY_APP_VERSION", appVersion);
        }
        return result;
    }

    public static boolean isProtocolChecked() {
        return "1".equals(SpUtils.getStringFromFile(UiUtils.getContext(), "cfg", "IS_PROTOCOL_CHECKED"));
    }

    public static boolean canInitSDK() {
        return isProtocolChecked() || AppLocalConfig.getInstance().isLoggedIn;
    }
}
