/*
 * Reports the soft keyboard being shown and hidden by measuring the visible height of an
 * activity's window on each global layout. The first layout only records a baseline. Later changes
 * larger than 350 pixels in either direction fire the listener with the size of the change and
 * move the baseline.
 */
package com.zenlemex.chatapp.dynamic.contract;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHeightObserver {

    private KeyboardHeightListener listener;
    private View decorView;

    /**
     * Baseline visible height, where 0 means no layout has been seen yet. Changes of 350 or less
     * leave it unchanged, so they are measured against the old baseline.
     */
    int lastHeight;

    public KeyboardHeightObserver(Activity activity) {
        this.decorView = activity.getWindow().getDecorView();
        this.decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 应用可以显示的区域。此处包括应用占用的区域，以及ActionBar和状态栏，但不含设备底部的虚拟按键。
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                int height = r.height();
                System.out.println(height+"");
                if (lastHeight == 0) {
                    lastHeight = height;
                    return;
                }

                if (lastHeight == height) {
                    return;
                }

                // For example, a baseline of 1800 and a new height of 1100 gives 700, so
                // onKeyboardShown(700) runs and 1100 becomes the baseline; a later return to 1800
                // calls onKeyboardHidden(700).
                if (lastHeight - height > 350) {
                    if (listener != null) {
                        listener.onKeyboardShown(lastHeight - height);
                    }
                    lastHeight = height;
                    return;
                }

                if (height - lastHeight > 350) {
                    if (listener != null) {
                        listener.onKeyboardHidden(height - lastHeight);
                    }
                    lastHeight = height;
                    return;
                }
            }
        });
    }

    /**
     * Builds an observer on the activity's decor view and sets its listener; the registered layout
     * callback keeps the observer reachable.
     */
    public static void observe(final Activity activity, KeyboardHeightListener listener){
        final KeyboardHeightObserver observer = new KeyboardHeightObserver(activity);
        observer.setListener(listener);
    }

    private void setListener(KeyboardHeightListener listener) {
        this.listener = listener;
    }

    public interface KeyboardHeightListener {
        void onKeyboardShown(int height); // params: height of the keyboard

        void onKeyboardHidden(int height); // params: height of the keyboard
    }
}
