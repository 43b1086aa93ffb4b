package com.geetest.sdk;

/** Told when the captcha dialog has closed after a passed check. */
public interface DialogStateListener {
    void onDismiss();
}
