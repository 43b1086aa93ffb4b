/*
 * Shows a draggable call widget in its own system overlay window and switches between an audio
 * layout (status text and icon) and a video layout (camera, cloud-video and texture hosts). show
 * adds the view to the WindowManager once, and dismiss removes it. Touch handling moves the window
 * while dragging and, on release, snaps it to the nearer side edge and picks a matching exit
 * animation. Call state lives in callEnded: showCallEnd sets it and blocks further call-time
 * updates, and resetCallState clears it so the view can be reused.
 */
package com.calridex.audiochat.onevone.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calridex.audiochat.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

import tv.zenlemex.core.util.UiUtils;

public class VoiceFloatingView extends RelativeLayout {
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_AUDIO = 2;
    private final String TAG;

    /**
     * Side the window last snapped to; move is set during a drag and makes show re-snap before
     * adding the window again.
     */
    public enum Direction {
        left,
        right,
        move,
    }

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Pixel width used to place the window at the right edge on its first show: 108dp in video
     * mode and 93dp otherwise.
     */
    private int viewSize;
    private int orientation;
    private Direction direction;
    private int downRawX;
    private int downRawY;
    /**
     * Sums of absolute per-move deltas since ACTION_DOWN, so jitter that returns to the start
     * still counts toward the drag threshold.
     */
    private int moveDistanceX;
    private int moveDistanceY;
    private int screenWidth;
    /**
     * True between addView and removeView, so repeated show or dismiss calls do not add or remove
     * the window twice.
     */
    private boolean attached;
    private int showType;

    private TextView statusText;
    private ImageView iconView;
    private FrameLayout audioContainer;
    private FrameLayout videoContainer;
    private FrameLayout cameraContainer;
    private FrameLayout cloudVideoContainer;
    private TextureView videoTextureView;
    private LinearLayout hangupLayout;
    private View.OnClickListener clickListener;

    private boolean callEnded;

    public VoiceFloatingView(Context context) {
        super(context);
        TAG = VoiceFloatingView.class.getSimpleName();
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_call_floating_window, this);
        statusText = findViewById(R.id.tvStatus);
        iconView = findViewById(R.id.ivIcon);
        audioContainer = findViewById(R.id.viewAudio);
        videoContainer = findViewById(R.id.viewVideo);
        cameraContainer = findViewById(R.id.vSenseCameraViewHost);
        cloudVideoContainer = findViewById(R.id.vTXCloudVideoViewHost);
        videoTextureView = findViewById(R.id.textureViewVideo);
        hangupLayout = findViewById(R.id.llCallFinish);

        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);


        // A single params object is reused for every addView and updateViewLayout call, so x, y
        // and the animation persist across dismiss and show.
        layoutParams = new WindowManager.LayoutParams();
        //window类型
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        layoutParams.windowAnimations = android.R.style.Animation_Translucent;
        layoutParams.format = PixelFormat.RGBA_8888;
        //window不获取焦点，窗口外的触摸事件交给下层处理
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        //window左上角定位
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        //尺寸设置为布局尺寸
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Default size until show picks one by type.
        viewSize = UiUtils.dpToPx(93);

        // Needs windowManager, so it must run after the service lookup above.
        updateScreenInfo();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (windowManager != null) {
            int currentOrientation = getResources().getConfiguration().orientation;
            // Screen width is re-read after rotation so edge snapping uses the current width.
            if (currentOrientation != orientation) {
                updateScreenInfo();
            }
            int x;
            int y;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    moveDistanceX = 0;
                    moveDistanceY = 0;
                    // Raw screen coordinates are used because the window itself moves, which would
                    // shift view-local coordinates.
                    downRawX = (int) event.getRawX();
                    downRawY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    int dx = x - downRawX;
                    int dy = y - downRawY;
                    moveDistanceX += Math.abs(dx);
                    moveDistanceY += Math.abs(dy);

                    // The last position becomes the new origin, so each MOVE applies only its own
                    // delta; e.g. moves to 105 then 112 from 100 add 5 then 7.
                    downRawX = x;
                    downRawY = y;
                    layoutParams.x += dx;
                    layoutParams.y += dy;

                    // Only the top and left bounds are clamped here; the horizontal position is
                    // fixed on release by snapToEdge.
                    if (layoutParams.x < 0) {
                        layoutParams.x = 0;
                    }
                    if (layoutParams.y < 0) {
                        layoutParams.y = 0;
                    }
                    // Redraws only when the state first changes to move, not on every event.
                    if (direction != Direction.move) {
                        direction = Direction.move;
                        invalidate();
                    }
                    windowManager.updateViewLayout(this, layoutParams);
                    break;
                case MotionEvent.ACTION_UP:
                    // Snapping keeps the dragged y and replaces x with an edge position.
                    snapToEdge((int) event.getRawX(), (int) event.getRawY());
                    invalidate();
                    windowManager.updateViewLayout(this, layoutParams);
                    // A press counts as a click unless either sum exceeds 3 px; e.g. 200 px sideways
                    // with 2 px vertical does not fire the listener.
                    if (moveDistanceX > 3 || moveDistanceY > 3) {
                        //任一方向有拖动，不算点击
                    } else if (clickListener != null) {
                        clickListener.onClick(this);
                    }
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    private void updateScreenInfo() {
        orientation = getResources().getConfiguration().orientation;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;

    }

    /**
     * Chooses the side from x alone; y is unused. With screenWidth 1080, x 600 is past 540 and
     * snaps right to 1080 minus the measured width, while x 540 snaps left to 0.
     */
    private void snapToEdge(int x, int y) {
        if (x > screenWidth / 2) {
            direction = Direction.right;
            layoutParams.x = screenWidth - getMeasuredWidth();
            // The exit animation matches the edge so the window leaves toward its side.
            layoutParams.windowAnimations = R.style.TranslucentRightExit;
        } else {
            direction = Direction.left;
            layoutParams.x = 0;
            layoutParams.windowAnimations = R.style.TranslucentLeftExit;
        }
    }

    /**
     * Sizes by type, places and attaches the window if needed, then always applies the layout
     * type, so it also switches an attached view between audio and video.
     */
    public void show(int showType) {
        if (showType == TYPE_VIDEO) {
            viewSize = UiUtils.dpToPx(108);
        } else {
            viewSize = UiUtils.dpToPx(93);
        }
        if (!attached) {
            // A position of 0,0 is treated as unplaced and moved to the right edge, 180dp from the
            // top.
            if (layoutParams.x == 0 && layoutParams.y == 0) {
                layoutParams.x = screenWidth - viewSize;
                layoutParams.y = UiUtils.dpToPx(180);
            }

            if (direction == Direction.move) {
                snapToEdge(layoutParams.x, layoutParams.y);
            }
            if (direction == Direction.right) {
                layoutParams.windowAnimations = R.style.TranslucentRightExit;
            } else {
                layoutParams.windowAnimations = R.style.TranslucentLeftExit;
            }
            windowManager.addView(this, layoutParams);
            attached = true;
        }
        setShowType(showType);
    }

    /**
     * Snaps horizontally from x but keeps the caller's y unchanged. Does nothing while detached.
     */
    public void updatePosition(int x, int y) {
        if (attached) {
            snapToEdge(x, y);
            invalidate();
            layoutParams.y = y;
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    public void dismiss() {
        if (attached) {
            windowManager.removeView(this);
            attached = false;
        }
    }

    /**
     * Clearing windowAnimations before removal makes the window vanish with no exit animation.
     */
    public void dismissImmediately() {
        layoutParams.windowAnimations = 0;
        windowManager.updateViewLayout(this, layoutParams);
        dismiss();
    }

    public void setShowType(int showType) {
        this.showType = showType;
        refreshShowType();
    }

    /**
     * Any type other than TYPE_AUDIO shows the video container.
     */
    private void refreshShowType() {
        if (showType == TYPE_AUDIO) {
            audioContainer.setVisibility(VISIBLE);
            videoContainer.setVisibility(GONE);
        } else {
            audioContainer.setVisibility(GONE);
            videoContainer.setVisibility(VISIBLE);
        }
    }

    public void setCallTime(String text) {
        // Ignored after the call ends so the end message stays, and ignored in video mode.
        if (!callEnded && showType == TYPE_AUDIO) {
            statusText.setText(text);
        }
    }

    /**
     * Hides both other video hosts so only the texture view is visible.
     */
    public TextureView getVideoPlayView() {
        cameraContainer.setVisibility(GONE);
        cloudVideoContainer.setVisibility(GONE);
        videoTextureView.setVisibility(View.VISIBLE);
        return videoTextureView;
    }

    public FrameLayout getLayoutVideo() {
        cameraContainer.setVisibility(VISIBLE);
        return cameraContainer;
    }

    /**
     * Clears old children so each caller starts with an empty host.
     */
    public FrameLayout getTXCloudVideoView() {
        cloudVideoContainer.setVisibility(VISIBLE);
        cloudVideoContainer.removeAllViews();
        return cloudVideoContainer;
    }

    public void showCallEnd() {
        callEnded = true;
        if (showType != TYPE_AUDIO) {
            // Pauses and destroys the first TXCloudVideoView in the camera host before removing
            // it; breaking right after removeViewAt avoids iterating over shifted indices.
            for (int i = 0; i < cameraContainer.getChildCount(); i++) {
                View view = cameraContainer.getChildAt(i);
                if (view instanceof TXCloudVideoView) {
                    TXCloudVideoView cameraView = (TXCloudVideoView) view;
                    cameraView.onPause();
                    cameraView.onDestroy();
                    cameraContainer.removeViewAt(i);
                    break;
                }
            }
            hangupLayout.setVisibility(VISIBLE);
        } else {
            // In audio mode the end is shown in place: red status text, a stop message and a
            // hang-up icon.
            statusText.setTextColor(getResources().getColor(R.color.color_f95644));
            statusText.setText(R.string.one_v_one_stop_tip);
            iconView.setImageResource(R.drawable.icon_call_narrow_hangup);
        }
    }

    /**
     * Reverses showCallEnd: it re-applies the stored layout type, resets the text to empty in
     * green, restores the pick-up icon and hides the hang-up layout.
     */
    public void resetCallState() {
        callEnded = false;
        refreshShowType();
        statusText.setTextColor(getResources().getColor(R.color.color_07c160));
        statusText.setText("");
        iconView.setImageResource(R.drawable.icon_call_narrow_pickup);
        hangupLayout.setVisibility(GONE);
    }

    public boolean isCallEnded() {
        return callEnded;
    }

    /**
     * The listener is kept here rather than passed to the superclass, so clicks come only from
     * ACTION_UP in onTouchEvent when the press stayed under the drag threshold.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        clickListener = l;
    }
}
