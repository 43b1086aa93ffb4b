/*
 * String constants shared by the keyboard helpers: a preferences file name with one height key per
 * orientation, and the name, type and package used to look up system bar dimensions.
 */
package tv.zenlemex.core.keyboard.util;

/**
 * 软键盘相关常量
 */
public class KeyboardConstants {

    public static final String PREF_NAME = "keyboard_pref_xg";
    public static final String KEY_HEIGHT_LANDSCAPE = "keyboard_height_l";
    public static final String KEY_HEIGHT_PORTRAIT = "keyboard_height_p";

    public static final String STATUS_BAR_HEIGHT_RES = "status_bar_height";
    public static final String NAVIGATION_BAR_HEIGHT_RES = "navigation_bar_height";
    public static final String DIMEN_TYPE = "dimen";
    public static final String ANDROID_PACKAGE = "android";
}
