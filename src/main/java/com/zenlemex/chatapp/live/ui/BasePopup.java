/*
 * A PopupWindow base that passes messages through a Handler to the overridable onMessage, so
 * subclasses can schedule immediate or delayed work. The Handler reaches the popup only through a
 * weak reference and drops messages once the popup has been collected.
 */
package com.zenlemex.chatapp.live.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

public class BasePopup extends PopupWindow {
    /**
     * Built with the Handler constructor that takes no Looper, so it binds to the constructing
     * thread's Looper; create the popup on a thread that has one, such as the main thread.
     */
    protected PopupHandler handler = new PopupHandler(this);
    public Context context;

    public BasePopup(Context context) {
        this.context = context;
    }

    public void sendEmptyDelayed(int type, long time) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(type, time);
        }
    }

    public void sendMessage(Message msg) {
        if (handler != null) {
            handler.sendMessage(msg);
        } else {
            // With no handler, the message is delivered synchronously instead of being dropped.
            onMessage(msg);
        }
    }

    protected void sendEmpty(int type) {
        if (handler != null) {
            handler.sendEmptyMessage(type);
        }
    }

    public void removeMessages(int type) {
        if (handler != null) {
            handler.removeMessages(type);
        }
    }

    /**
     * Does nothing by default; subclasses override it to react to the message types they post.
     */
    protected void onMessage(Message msg) {

    }

    private static class PopupHandler extends Handler {

        private final WeakReference<BasePopup> popupRef;

        public PopupHandler(BasePopup popupWindow) {
            popupRef = new WeakReference<BasePopup>(popupWindow);
        }

        @Override
        public void handleMessage(Message msg) {
            BasePopup popup = popupRef.get();
            if (popup == null) {
                return;
            }
            popup.onMessage(msg);
        }

    }
}
