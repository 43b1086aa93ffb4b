/* Stand-in for HollyCRM hollytrtcsdk (com.hollycrm.hollytrtcsdk): a private customer-service video-call SDK with no published artifact, running on TRTC and its maker's cloud. Own code, only the members the app calls; the call screen says the call is not available. */
package com.hollycrm.hollytrtcsdk;

import android.content.Context;

/** Holds the room a customer-service call is to join. */
public class TRTCManager {
    private static TRTCManager instance;
    private int sdkAppId;
    private String account;
    private String userId;
    private String userSig;
    private String roomId;
    private int callType;
    private int role;
    private int scene;

    public static synchronized TRTCManager getInstance(Context context) {
        if (instance == null) {
            instance = new TRTCManager();
        }
        return instance;
    }

    public void setRoomBaseInfo(int sdkAppId, String account, String userId, String userSig, String roomId,
                                int callType, int role, int scene) {
        this.sdkAppId = sdkAppId;
        this.account = account;
        this.userId = userId;
        this.userSig = userSig;
        this.roomId = roomId;
        this.callType = callType;
        this.role = role;
        this.scene = scene;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getUserId() {
        return userId;
    }
}
