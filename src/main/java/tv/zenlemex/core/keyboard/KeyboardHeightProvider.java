/*
 * Measures the soft keyboard height with a transparent dialog window that is zero pixels wide and
 * full height, that cannot take focus or touches, and that resizes when the input method appears.
 * start shows the dialog and then registers this object as a global layout listener on the
 * dialog's content view; stop undoes both in reverse order. On each layout pass the height is the
 * decor height minus the visible frame height minus the system UI height. It is stored for the
 * current orientation, persisted through KeyboardUtils when positive, and passed to the single
 * listener, where 0 means hidden.
 */
package tv.zenlemex.core.keyboard;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import tv.zenlemex.core.R;
import tv.zenlemex.core.keyboard.util.WindowUtils;

/**
 * 通过一个透明的、不可获取焦点的窗口测量软键盘高度。
 * <p>
 * 使用步骤：调用 {@link #start()} 开始监测，调用 {@link #stop()} 停止监测。
 */
public class KeyboardHeightProvider implements ViewTreeObserver.OnGlobalLayoutListener {

    private static final String TAG = "KeyboardHeightProvider";

    /**
     * Only one listener is held; setting another replaces it, and notifications are skipped while
     * it is null.
     */
    @Nullable
    private OnKeyboardHeightChangedListener listener;
    //用于测量键盘高度的对话框
    private final @NonNull
    AlertDialog dialog;
    private @NonNull
    Activity activity;
    //对话框的内容视图
    private @NonNull
    View contentView;
    /**
     * Last measured heights per orientation in pixels, 0 until measured; every layout pass
     * overwrites the current orientation's value, even with 0 or a negative result.
     */
    private int landscapeHeight;
    private int portraitHeight;

    public KeyboardHeightProvider(Activity activity) {
        this.activity = activity;
        dialog = new AlertDialog.Builder(activity, R.style.KeyboardTransparent).create();
        Window window = dialog.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window never steals focus or clicks from the activity, while FLAG_ALT_FOCUSABLE_IM
        // with FLAG_NOT_FOCUSABLE makes it behave as if it interacts with the input method.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        // Adjust-resize shrinks this window's visible frame when the keyboard shows, which is the
        // change the height calculation measures.
        lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            lp.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
        }
        lp.dimAmount = 0.f;
        lp.windowAnimations = 0; //防止关闭窗口时的过渡动画
        // Zero width keeps the window out of sight, while MATCH_PARENT height lets its frame span
        // the screen height.
        lp.width = 0;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.NO_GRAVITY;
        window.setAttributes(lp);
        contentView = dialog.findViewById(android.R.id.content);
    }

    private void registerLayoutListener() {
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void unregisterLayoutListener() {
        contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    /**
     * 启动键盘高度监测
     */
    public void start() {
        // Showing first puts the content view into a live window whose layout passes will reach
        // the listener registered next.
        dialog.show();
        //监听布局变化
        registerLayoutListener();
    }

    /**
     * 停止监测键盘高度
     */
    public void stop() {
        unregisterLayoutListener();
        dialog.dismiss();
    }

    @Override
    public void onGlobalLayout() {
        handleGlobalLayout();
    }

    private void handleGlobalLayout() {
        calculateKeyboardHeight();
    }

    /**
     * 计算并设置键盘高度信息
     */
    private void calculateKeyboardHeight() {
        Window window = dialog.getWindow();
        int screenHeight = WindowUtils.getDecorHeight(window);
        int contentHeight = WindowUtils.getVisibleFrameHeight(window);
        int systemUIHeight = WindowUtils.getSystemUiHeight(activity, window);
        // Example: decor 2000, visible frame 1100, system UI 100 gives 800 px; with the keyboard
        // down the frame is 1900, which gives 0.
        int keyboardHeight = screenHeight - contentHeight - systemUIHeight;

        Log.d(TAG, "contentHeight: " + contentHeight + ", screenHeight:" + screenHeight + ", systemUIHeight = " + systemUIHeight);
        int orientation = getOrientation();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            portraitHeight = keyboardHeight;
        } else {
            landscapeHeight = keyboardHeight;
        }
        // Only a positive height is persisted, so the saved value survives the keyboard closing;
        // zero or negative results reach the listener as 0.
        if (keyboardHeight > 0) {
            //仅在键盘拉起时保存高度
            KeyboardUtils.saveKeyboardHeight(activity.getApplicationContext(), keyboardHeight);
            //当键盘弹出或键盘高度变化时回调
            notifyListener(keyboardHeight, orientation);
        } else {
            notifyListener(0, orientation);
        }
    }

    /**
     * 获取当前屏幕方向下的键盘高度
     */
    public int getKeyboardHeight() {
        // Returns the value last stored for the current orientation, or 0 if nothing has been
        // measured in it yet.
        return getKeyboardHeight(getOrientation());
    }

    private int getOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }

    /**
     * 回调键盘高度变化
     */
    private void notifyListener(int keyboardHeight, int orientation) {
        if (listener != null) {
            listener.onKeyboardHeightChanged(keyboardHeight, orientation);
        }
    }

    /**
     * 根据屏幕方向获取键盘的近似高度
     *
     * @param orientation 屏幕方向。可选值{@link Configuration#ORIENTATION_LANDSCAPE 横屏},{@link Configuration#ORIENTATION_PORTRAIT 竖屏}.
     * @return 键盘高度px
     */
    public int getKeyboardHeight(int orientation) {
        // Any orientation other than portrait, including undefined, reads the landscape value.
        return orientation == Configuration.ORIENTATION_PORTRAIT ? portraitHeight : landscapeHeight;
    }

    /**
     * 设置键盘高度监听器
     */
    public void setKeyboardHeightListener(@Nullable OnKeyboardHeightChangedListener listener) {
        this.listener = listener;
    }

}
