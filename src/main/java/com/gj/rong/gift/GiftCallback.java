/*
 * Receives gift panel events; every hook is empty, so subclasses override only those they need.
 */
package com.gj.rong.gift;

import com.lormedex.calridex.live.model.LiveGift;

public abstract class GiftCallback {

    public void onShow() {

    }

    public void onGiftSelected(LiveGift liveGift, String countDesc) {

    }

    public void onCancel() {

    }

    public void onHide() {

    }
}
