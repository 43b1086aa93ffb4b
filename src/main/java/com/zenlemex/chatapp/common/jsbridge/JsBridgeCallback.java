package com.zenlemex.chatapp.common.jsbridge;

import androidx.annotation.NonNull;

/**
 * What a web page inside a dialog asks of the screen that shows it. Each screen overrides the
 * calls it cares about; the others do nothing.
 */
public abstract class JsBridgeCallback {

    /** The page asks to close its dialog. */
    public void onCloseDialog() {
    }

    /** The page asks to close (the live room's name for onCloseDialog). */
    public void onClose() {
    }

    /** The page spent coins. */
    public void onCoinChanged(int coin) {
    }

    /** The page reports the new coin balance. */
    public void refreshCoin(@NonNull String coin) {
    }

    /** The page reports the new coin balance (the live room's name for refreshCoin). */
    public void onRefreshCoin(@NonNull String balance) {
    }

    /** The backpack changed; groupId is the gift group, -1 for all. */
    public void onRefreshPackage(int groupId) {
    }

    /** The page asks to show (or hide) the gift panel at a group and gift. */
    public void onShowGift(boolean showGift, String groupId, String giftId) {
    }

    /** The page finished an action, with its data. */
    public void onResult(boolean success, String data, String extra) {
    }

    public void onStatusChanged(int status) {
    }

    public void onCountChanged(int count) {
    }
}
