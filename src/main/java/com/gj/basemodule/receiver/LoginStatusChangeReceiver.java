package com.gj.basemodule.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the app's "login_status_change_action" broadcast and hands its status type to the
 * listener: 1 after a login (the default, as the login screens send no type), 2 after a logout.
 */
public class LoginStatusChangeReceiver extends BroadcastReceiver {

    public static final String ACTION = "login_status_change_action";
    public static final String EXTRA_STATUS_TYPE = "login_status_type";

    public interface OnLoginStatusChangeListener {
        void onLoginStatusChange(int statusType);
    }

    private OnLoginStatusChangeListener listener;

    public void setListener(OnLoginStatusChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION.equals(intent.getAction())) {
            return;
        }
        if (listener != null) {
            listener.onLoginStatusChange(intent.getIntExtra(EXTRA_STATUS_TYPE, 1));
        }
    }
}
