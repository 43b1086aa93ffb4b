package com.zenlemex.chatapp.live.request;

import android.text.TextUtils;

import java.util.List;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Slides from a room to the next (up) or previous (down) one; an upward slide sends the rooms seen so far.
 */
public class SlideRequest extends BaseRequest {
    public String roomId;
    public String direction;
    public String history;

    /**
     * The rooms seen so far, sent as one comma-separated value.
     */
    public void setHistory(List<String> history) {
        this.history = TextUtils.join(",", history);
    }
}
