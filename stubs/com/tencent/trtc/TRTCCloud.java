/* Stand-in for Tencent TRTC (com.tencent.trtc): the real SDK needs its native libraries and its maker's cloud. Here a room is kept in memory for the signed-in user: entering and leaving reach their callbacks; no media flows and no other user joins. Own code, only the members the app calls. */
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.Map;

public class TRTCCloud {
    public static final int ERR_ENTER_ROOM_PARAM_NULL = -3316;

    private static TRTCCloud instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    private TRTCCloudListener listener;
    private TRTCCloudDef.TRTCParams roomParams;
    private TRTCCloudDef.TRTCVideoEncParam encParam;
    private TXCloudVideoView localView;
    private boolean frontCamera = true;
    private boolean localAudio;
    private boolean audioMuted;
    private boolean videoMuted;
    private String publishingStreamId;
    private int audioRoute;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    private void emit(java.util.function.Consumer<TRTCCloudListener> event) {
        // Delivered later on the main thread to the listener set by then, as the SDK does: a
        // listener set right after enterRoom still hears onEnterRoom.
        handler.post(() -> {
            TRTCCloudListener l = listener;
            if (l != null) {
                event.accept(l);
            }
        });
    }

    /** Enters the room locally; it needs a user id and a room number (or name). */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        long start = SystemClock.elapsedRealtime();
        if (params == null || TextUtils.isEmpty(params.userId) || (params.roomId <= 0 && TextUtils.isEmpty(params.strRoomId))) {
            emit(l -> l.onError(ERR_ENTER_ROOM_PARAM_NULL, "invalid room parameters", null));
            emit(l -> l.onEnterRoom(ERR_ENTER_ROOM_PARAM_NULL));
            return;
        }
        roomParams = params;
        emit(l -> l.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start)));
    }

    public void exitRoom() {
        if (roomParams == null) {
            return;
        }
        roomParams = null;
        remoteViews.clear();
        emit(l -> l.onExitRoom(0));
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        this.frontCamera = frontCamera;
        this.localView = view;
        emit(TRTCCloudListener::onCameraDidReady);
    }

    public void stopLocalPreview() {
        localView = null;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        remoteViews.put(userId, view);
    }

    public void stopRemoteView(String userId) {
        remoteViews.remove(userId);
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        this.encParam = param;
    }

    public void startLocalAudio() {
        localAudio = true;
        emit(TRTCCloudListener::onMicDidReady);
    }

    public void stopLocalAudio() {
        localAudio = false;
    }

    public void muteLocalAudio(boolean mute) {
        audioMuted = mute;
    }

    public void muteLocalVideo(boolean mute) {
        videoMuted = mute;
    }

    /** Relays the room's stream to the CDN under streamId (kept; there is no CDN here). */
    public void startPublishing(String streamId, int streamType) {
        publishingStreamId = streamId;
    }

    public void stopPublishing() {
        publishingStreamId = null;
    }

    public void setAudioRoute(int route) {
        audioRoute = route;
    }

    /** Measures the network to the cloud's servers; there are none here, so nothing is measured. */
    public void startSpeedTest(int sdkAppId, String userId, String userSig) {
    }

    private boolean remoteAudioMuted;
    private int volumeEvaluationInterval;


    public void switchRole(int role) {
        if (roomParams != null) {
            roomParams.role = role;
        }
    }

    public void muteAllRemoteAudio(boolean mute) {
        remoteAudioMuted = mute;
    }

    /** Volume reports need audio; none flows here, so the interval is only kept. */
    public void enableAudioVolumeEvaluation(int intervalMs) {
        volumeEvaluationInterval = intervalMs;
    }
}
