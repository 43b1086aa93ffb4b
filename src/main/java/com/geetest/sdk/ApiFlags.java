package com.geetest.sdk;

/**
 * Whether the captcha dialogs show the GeeTest branding rows; the get request of a run tells it
 * ("static" setting of the captcha), and every dialog view built afterwards reads it.
 */
public class ApiFlags {
    private static volatile boolean enabled = true;

    public void setEnabled(boolean isSetStatic) {
        enabled = isSetStatic;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
