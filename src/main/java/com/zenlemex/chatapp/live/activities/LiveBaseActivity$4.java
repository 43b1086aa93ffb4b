package com.zenlemex.chatapp.live.activities;

import androidx.fragment.app.DialogFragment;

import tv.zenlemex.core.log.Logger;

/**
 * A web bridge callback that empties the queued socket URLs into the full-screen web dialog once
 * the page has loaded.
 */
class LiveBaseActivity$4 extends LiveBaseActivity.WebBridgeCallback {
    final LiveBaseActivity liveActivity;

    LiveBaseActivity$4(LiveBaseActivity activity, DialogFragment fragment) {
        activity.super(fragment);
        this.liveActivity = activity;
    }

    @Override
    public void onLoadUrlFinished(boolean success, String url, String error) {
        // Cleared on both success and failure, so the next item can start loading.
        this.liveActivity.isFirePending = false;
        Logger.d(LiveBaseActivity.TAG2, "炸房 onLoadUrlFinished: " + success + " ,还有数据吗：" + !this.liveActivity.webSocketUrlQueue.isEmpty());
        if(!this.liveActivity.webSocketUrlQueue.isEmpty()) {
            Logger.d(LiveBaseActivity.TAG2, "显示炸房的信息");
            // Drains the whole queue in one pass, one JavaScript call per queued entry.
            while(!this.liveActivity.webSocketUrlQueue.isEmpty()) {
                this.liveActivity.fullWebDialog2.loadUrl("javascript:showWebviewAnimation('" + escapeJsString(String.valueOf(this.liveActivity.webSocketUrlQueue.poll())) + "')");
            }
        }
        else {
            // With nothing queued, the dialog is closed instead of being left open.
            this.liveActivity.fullWebDialog2.dismiss();
        }
    }

    @Override
    public void onLoadUrlFailed() {
        this.liveActivity.isFirePending = false;
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                // Left-pads the hex digits to four, since Integer.toHexString drops leading zeros.
                for (int j = hex.length(); j < 4; j++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.toString();
    }
}
