package com.geetest.sdk;

import java.net.CookieManager;
import java.net.CookiePolicy;

/** The cookies of the captcha requests, shared by every run of the process. */
public class CaptchaCookies {
    public static final CookieManager MANAGER = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
}
