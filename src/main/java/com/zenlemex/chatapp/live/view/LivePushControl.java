/*
 * Control methods for a TXLivePusher stream, covering initialising, attaching, toggling push
 * state, stopping, resuming and releasing.
 */
package com.zenlemex.chatapp.live.view;

import android.content.Context;

import com.tencent.rtmp.TXLivePusher;

public interface LivePushControl {
    void initPusher(Context context);

    void attachPusher(TXLivePusher pusher);

    void setPushState(boolean enable, boolean resume);

    void releasePusher();

    void stopPush();

    void resumePush(Context context);
}
