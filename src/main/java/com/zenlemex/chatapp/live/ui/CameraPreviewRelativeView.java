package com.zenlemex.chatapp.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The main area of a live room, over the video: touches on it go to its listener first (the room
 * uses them for its own gestures).
 */
public class CameraPreviewRelativeView extends RelativeLayout {

    public interface OnPreviewTouchListener {
        boolean onPreviewTouch(MotionEvent event);
    }

    private OnPreviewTouchListener listener;

    public CameraPreviewRelativeView(Context context) {
        super(context);
    }

    public CameraPreviewRelativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnPreviewTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return (listener != null && listener.onPreviewTouch(event)) || super.onTouchEvent(event);
    }
}
