package com.calridex.audiochat.onevone.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calridex.audiochat.onevone.common.CallNotifier;

/**
 * Told when the user swipes the incoming call notification away: the ringtone stops.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION_NOTIFICATION_CANCELLED = "notification_cancelled";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ACTION_NOTIFICATION_CANCELLED.equals(intent.getAction())) {
            CallNotifier.stopRingtone(context);
        }
    }
}
