package com.zenlemex.chatapp.live.adapter;

/**
 * Told the adapter position of a manager row whose admin role was removed.
 */
public interface OnRemoveRoomManagerListener {
    void onRemoved(int position);
}
