/*
 * Checks and requests runtime permissions, and probes the microphone and camera by actually
 * opening them. A permission counts as held only when both the runtime grant check and the app-ops
 * check pass. checkAndRequestPermissions asks the system only when that combined check fails, and
 * the outcome arrives later in the activity's permission callback under the given request code.
 * The phone-state and location checks also consult timestamps stored in AppLocalConfig, so their
 * answers can change with the clock.
 */
package com.gj.basemodule.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.AppOpsManagerCompat;

import com.gj.basemodule.lovestory.AppLocalConfig;

import tv.zenlemex.core.util.UiUtils;

/**
 * 权限申请工具类：包括6.0以下的权限判断以及6.0以上的权限申请
 */
public class PermissionUtils {

    public final static int REQUEST_CODE_1 = 0x1001;
    public final static int REQUEST_CODE_2 = 0x1002;
    public final static int REQUEST_CODE_3 = 0x1003;
    public final static int REQUEST_CODE_4 = 0x1004;
    public final static int REQUEST_CODE_5 = 0x1005;
    public final static int REQUEST_CODE_6 = 0x1006;

    /**
     * 判段是否有多个权限
     */
    public static boolean hasPermissions(@NonNull Context context, @NonNull String... permissions) {
        // Stops at the first permission that fails either check. An empty argument list returns
        // true.
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
            if (!hasAppOpsPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断是否拥有某个权限
     */
    private static boolean hasPermission(@NonNull Context context, @NonNull String permission) {
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 请求多个权限
     */
    @TargetApi(23)
    public static void requestPermissions(Activity object, int requestCode, @NonNull String... permissions) {
        ActivityCompat.requestPermissions(object, permissions, requestCode);
    }

    /**
     * 检查是否有多个权限，没有则请求权限
     */
    public static boolean checkAndRequestPermissions(@NonNull Activity activity, int requestCode, @NonNull String... permissions) {
        // The returned value reflects the state before any request. False means a request was just
        // made, and the caller should wait for the callback.
        boolean hasPermission = hasPermissions(activity, permissions);
        if (!hasPermission) {
            requestPermissions(activity, requestCode, permissions);
        }
        return hasPermission;
    }

    /**
     * 判断 AppOpsManager是否允许其中某个权限。
     */
    private static boolean hasAppOpsPermission(@NonNull Context context, @NonNull String... permissions) {
        // Returns true as soon as one permission has no op or its mode is allowed, and false only
        // when every listed op is denied. hasPermissions passes one permission at a time.
        for (String permission : permissions) {
            // permissionToOp returns null for permissions that have no app op and below Android
            // 6.0; such permissions are treated as allowed.
            String op = AppOpsManagerCompat.permissionToOp(permission);
            if (op == null) {
                return true;
            }
            // noteProxyOp notes the operation for this package and returns its current mode.
            int i = AppOpsManagerCompat.noteProxyOp(context,
                    op,
                    context.getPackageName());
            if (i == AppOpsManagerCompat.MODE_ALLOWED) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否可以录音
     */
    public static boolean canRecordAudio() {
        AudioRecord audioRecord = null;
        try {
            // Opens the microphone at 22050 Hz, mono, 16-bit PCM and starts recording. Any
            // exception during setup or start is treated as no access.
            int minBufferSize = AudioRecord.getMinBufferSize(22050, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 22050, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
            audioRecord.startRecording();
            // A state of 1 is RECORDSTATE_STOPPED, meaning recording did not start. That path
            // releases the recorder before returning.
            if (audioRecord.getRecordingState() == 1) {
                audioRecord.release();
                return false;
            }
            audioRecord.release();
            return true;
        } catch (Exception e) {
            // The recorder is released on each exit so the microphone is not held after the probe.
            if (audioRecord != null) {
                audioRecord.release();
            }
            return false;
        }
    }

    /**
     * 判断是否拥有相机权限
     */
    public static boolean canUseCamera() {

        Camera camera = null;
        try {
            // Opening the default camera and writing back its own parameters exercises real
            // access. Camera.open returns null when there is no back-facing camera, which makes
            // getParameters throw and also gives false.
            camera = Camera.open();

            Camera.Parameters parameters = camera.getParameters();
            camera.setParameters(parameters);
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                try {
                    // Release is followed by a 100 ms pause. An exception here returns false from
                    // the finally block, which overrides the success return below.
                    camera.release();
                    Thread.sleep(100);
                } catch (Exception e) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 判断是否拥有某个权限；读取电话状态的权限未授予时，每天放行一次
     */
    public static boolean hasPhoneStatePermission(String premission) {
        if (hasPermission(UiUtils.getContext(), premission)) {
            return true;
        } else if (Manifest.permission.READ_PHONE_STATE.equals(premission)) {
            final long millis = System.currentTimeMillis();
            // When not granted, READ_PHONE_STATE still reports true once per day, and that call
            // stores the current time. Example: with a stored time of 0, a call at 86400000 ms
            // returns true, and another call within the next day returns false.
            if (millis - AppLocalConfig.getInstance().getReadPhoneStateTime() >= ONE_DAY_MILLIS) {
                AppLocalConfig.getInstance().setReadPhoneStateTime(System.currentTimeMillis());
                return true;
            }
        }
        return false;
    }

    /**
     * 24 × 60 × 60 × 1000 milliseconds.
     */
    public final static int ONE_DAY_MILLIS = 86400000;

    public final static String[] AV_PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};

    /**
     * android 6.0以上定位相关的权限
     */
    public static boolean hasLocationPermission() {
        String[] pms = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
        };
        // True when both location permissions pass, or whenever the stored location-permission
        // time is earlier than now, regardless of grants.
        return hasPermissions(UiUtils.getContext(), pms) || AppLocalConfig.getInstance().getLocationPermissionTime() < System.currentTimeMillis();
    }
}
