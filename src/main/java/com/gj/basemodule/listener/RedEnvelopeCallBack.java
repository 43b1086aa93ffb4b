package com.gj.basemodule.listener;

import android.app.Dialog;

/**
 * Told when a red envelope dialog is shown, when it closes, and when it could not be shown.
 */
public interface RedEnvelopeCallBack {
    void onShow(Dialog dialog);

    void onDismiss();

    void onFailure();
}
