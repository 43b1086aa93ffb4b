package com.gj.basemodule.utils;

/**
 * Switches that differ between product flavors. This build has a single flavor
 * (BuildConfig.FLAVOR is empty): both sexes sign up and there is no invite-code field.
 */
public class AppFlavorUtils {

    /** Male-only flavors hide the gender choice and sign everyone up as male. */
    public static boolean isMaleOnly() {
        return false;
    }

    /** Flavors that recruit through invite codes show the invite-code field at sign-up. */
    public static boolean isInviteCodeEnabled() {
        return false;
    }
}
