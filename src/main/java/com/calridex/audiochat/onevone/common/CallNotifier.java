/*
 * Posts incoming-call notifications and plays a looping ringtone, keeping the player and channel
 * settings in static fields shared by every method. showCallNotification sets up a notification
 * whose tap opens CallUpActivity with the uid and log ID, and whose dismissal broadcasts
 * "notification_cancelled". It posts the notification on a muted channel, then rings through
 * playRingtone and startRingtone. showNotificationWithIntent instead sends the caller's intent as
 * a broadcast, on a channel that plays the bundled ringtone itself. stopRingtone posts
 * CleanCallTimerEvent and releases the shared player. It can do this because the player stays in a
 * static field after the show call returns.
 */
package com.calridex.audiochat.onevone.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.lormedex.calridex.event.CleanCallTimerEvent;
import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.activity.CallUpActivity;
import com.calridex.audiochat.onevone.reciever.NotificationBroadcastReceiver;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.utils.PendingUtils;

import java.io.IOException;
import java.util.Random;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.UiUtils;

/**
 * 铃声通知
 */
public class CallNotifier {
    /**
     * Each show method overwrites this before creating its channel, so its value depends on which
     * method ran last.
     */
    private static String channelId = "";
    /**
     * Read only while useFixedNotificationId is true; otherwise each notification gets a random
     * ID.
     */
    private static int notificationId = 10001;
    // If set, then all notification will update the same notification.
    private static boolean useFixedNotificationId = false;
    /**
     * The one player shared by playRingtone, startRingtone and stopRingtone; null before the first
     * ring and after stopRingtone releases it.
     */
    private static MediaPlayer ringPlayer;
    /**
     * Filled in by configureChannel, so it stays null until a show method runs on API 26 or later;
     * showNotificationWithIntent reads it right after that call.
     */
    private static AudioAttributes audioAttributes;
    /**
     * Taken once at class load, so the system services and resource URIs below don't depend on the
     * context passed to each method.
     */
    private static final Context appContext = UiUtils.getContext();
    private static NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Played by the MediaPlayer in startRingtone; ringtoneUri below is used only as a channel
     * sound.
     */
    private static Uri localRingtoneUri = Uri.parse("android.resource://" + appContext.getPackageName() + "/" + R.raw.call_response_bgm_android_local);
    private static Uri ringtoneUri = Uri.parse("android.resource://" + appContext.getPackageName() + "/" + R.raw.call_response_bgm_android);

    /**
     * Posts the notification, then starts the ringtone; isVideo only chooses between the video and
     * voice invitation text.
     */
    public static void showCallNotification(Context context, String uid, String title, boolean isVideo,
                                            int type, int logId) {
        // notification ID
        int nId;
        // A random ID lies in 0 to 999. A repeated ID replaces the notification already shown
        // under it, and the ID doubles as the tap intent's request code.
        if (useFixedNotificationId) {
            nId = notificationId;
        } else {
            Random random = new Random();
            nId = random.nextInt(1000);
        }
        Intent intent = new Intent(context, CallUpActivity.class);
        Logger.debug("TAG","showNotify: -----logId--------"+logId);
        intent.putExtra("LOG_ID",logId);
        intent.putExtra("EXTRA_UID", uid);
        intent.putExtra("EXTRA_TYPE", 3);

        // With CLEAR_TOP and SINGLE_TOP, an existing CallUpActivity at the top of its task
        // receives the intent instead of a new instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // PendingIntents with the same request code and an equal intent are shared, so
        // FLAG_UPDATE_CURRENT gives an earlier notification with the same nId the newest uid and
        // log ID.
        PendingIntent pIntent = PendingIntent.getActivity(context, nId, intent, PendingUtils.getFlags(PendingIntent.FLAG_UPDATE_CURRENT));
//监听增加
        //执行广播
        Intent intentMy = new Intent(context, NotificationBroadcastReceiver.class);
        // NotificationBroadcastReceiver sees this action when the user dismisses the notification.
        intentMy.setAction("notification_cancelled");
        // Request code 0 means every call notification shares one delete intent, which can fire
        // repeatedly.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intentMy, PendingUtils.getFlags(PendingIntent.FLAG_UPDATE_CURRENT));
        String text = isVideo ? UiUtils.getString(R.string.invite_video_call) : UiUtils.getString(R.string.invite_voice_call);

        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.icon_logo)
                .setContentTitle(title)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentText(text)
                .setContentIntent(pIntent)
                .setDeleteIntent(pendingIntent);
        // From API 26 on, sound comes from the channel, so this channel is muted and the
        // MediaPlayer rings instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = "";
            NotificationChannel channel = new NotificationChannel(channelId, "通话", NotificationManager.IMPORTANCE_HIGH);
            configureChannel(channel);
            //静音
            channel.setSound(null, null);
            // Creating a channel whose ID already exists doesn't change most of its settings, so
            // edits made here after the first creation don't reach devices that already have it.
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId(channelId);
        }
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Vibration and lights only, with no default sound, because playRingtone below supplies
        // the ring.
        notification.defaults = Notification.DEFAULT_VIBRATE
                | Notification.DEFAULT_LIGHTS;
        notificationManager.notify(nId, notification);
        playRingtone();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void configureChannel(NotificationChannel channel) {
        audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build();

        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        channel.enableLights(true);
        channel.setLightColor(Color.BLUE);
        channel.enableVibration(true);
        // Alternating wait and vibrate times in milliseconds: wait 100, vibrate 200, wait 300,
        // vibrate 400, wait 500, vibrate 600.
        channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 600});
        channel.setBypassDnd(true);
        channel.setShowBadge(false);
    }

    /**
     * Changes the caller's intent in place, adding the extra and flags, then sends it as a
     * broadcast, so the intent must target a receiver.
     */
    public static void showNotificationWithIntent(Context context, Intent intent, String title, String text) {
        // notification ID
        int nId;
        if (useFixedNotificationId) {
            nId = notificationId;
        } else {
            Random random = new Random();
            nId = random.nextInt(1000);
        }
        intent.putExtra("EXTRA_TYPE", 3);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Each call gets its own random request code, so this notification never overwrites the
        // extras of an earlier one.
        PendingIntent pendingIntent = createBroadcastIntent(context, intent);
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.icon_logo)
                .setContentTitle(title)
                .setContentText(text)
                .setPriority(Notification.PRIORITY_MAX)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = "channelId_" + Constants.PACKAGE_ID;
            NotificationChannel channel = new NotificationChannel(channelId, "通话", NotificationManager.IMPORTANCE_HIGH);
            configureChannel(channel);
            // Must come after configureChannel, which builds the audioAttributes passed here.
            channel.setSound(ringtoneUri, audioAttributes);
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId(channelId);
        }
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Replaces the DEFAULT_ALL set on the builder, so on older devices only the default sound
        // and vibration stay.
        notification.defaults = Notification.DEFAULT_SOUND
                | Notification.DEFAULT_VIBRATE;
        notificationManager.notify(nId, notification);
    }

    /**
     * Hashing a random UUID gives a request code that is very unlikely to match an earlier one.
     */
    private static PendingIntent createBroadcastIntent(Context context, Intent intent) {
        return PendingIntent.getBroadcast(context, UUID.randomUUID().hashCode(), intent, PendingUtils.getFlags(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * 停止铃声
     */
    public static void stopRingtone(Context context) {
        // Posted before the player check, so the timer cleanup event goes out even when nothing is
        // ringing.
        EventBus.getDefault().post(new CleanCallTimerEvent());
        if (notificationManager != null) {
            try {
                // The player is stopped if it is playing, then always released.
                if (ringPlayer != null) {
                    if (ringPlayer.isPlaying()) {
                        ringPlayer.stop();
                    }
                    ringPlayer.release();
                    ringPlayer = null;
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Plays in a loop on the notification stream until stopRingtone runs. At notification volume 0
     * the player comes back with its data source set but unprepared and silent. Exceptions reach
     * playRingtone.
     */
    private static MediaPlayer startRingtone(MediaPlayer ringPlayer) throws Exception, IOException {
        // set looping and play ringtone
        ringPlayer.setDataSource(appContext, localRingtoneUri);
        AudioManager audioManager = (AudioManager) appContext
                .getSystemService(Context.AUDIO_SERVICE);
        int vol = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        if (vol != 0) {
            ringPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            ringPlayer.setLooping(true);
            // A synchronous prepare, so start can follow at once.
            ringPlayer.prepare();
            ringPlayer.start();
        }
        return ringPlayer;
    }

    /**
     * 播放铃声
     */
    private static void playRingtone() {
        // Each call releases any earlier player before creating a new one. The isPlaying check
        // on a fresh player is always false.
        if (ringPlayer != null) {
            // Frees the earlier player so that only one ring plays at a time.
            ringPlayer.release();
        }
        ringPlayer = new MediaPlayer();
        try {
            if (ringPlayer.isPlaying()) {
                ringPlayer.reset();
            } else if (!ringPlayer.isPlaying()) {
                ringPlayer = startRingtone(ringPlayer);
            }
        } catch (Exception e) {
            // On failure, ringPlayer stays as the new player, which stopRingtone can still
            // release.
            e.printStackTrace();
        }
    }
}
