package com.gj.basemodule;

/**
 * Posted when the home page's recommend list could not be loaded, so that what waits for that
 * page (the next pending notice) goes on.
 */
public class QQShare {
}
