/*
 * Forwards broadcasts whose action is ACTION_USER_OFFLINE to one listener and ignores any other
 * action.
 */
package com.lormedex.calridex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UserOffLineReceiver extends BroadcastReceiver {

    public static final String ACTION_USER_OFFLINE = "action_user_offline";

    public void setListener(UserOfflineListener listener) {
        this.listener = listener;
    }

    private UserOfflineListener listener;

    public interface UserOfflineListener {
        void onUserOffline();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_USER_OFFLINE.equals(intent.getAction())) {
            // setListener must have been called before a matching broadcast arrives, because the
            // listener is called here directly.
            listener.onUserOffline();
        }
    }

}
