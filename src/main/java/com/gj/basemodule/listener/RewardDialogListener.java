package com.gj.basemodule.listener;

import com.gj.basemodule.ui.dialog.CommonDialog;

/**
 * What a reward (red envelope) dialog reports to its opener: made, reward taken, closed.
 */
public interface RewardDialogListener {
    void onReceived();

    void onClosed();

    void onDialogCreated(CommonDialog dialog);
}
