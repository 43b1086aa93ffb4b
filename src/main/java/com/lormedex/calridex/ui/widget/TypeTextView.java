/*
 * Shows text one character at a time, like a typewriter. typeText stores the source text and
 * delays, clears the view and posts a task on a Handler. Each tick shows one more character and
 * reposts itself after charInterval. Once the shown length reaches the source length, the task
 * clears pending posts and reports finish to the optional listener. The length of the displayed
 * text is the only progress counter, so any other setText call changes where typing resumes.
 */
package com.lormedex.calridex.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TypeTextView extends AppCompatTextView {
    private CharSequence text = null;
    private OnTypeViewListener listener = null;
    public static final int DEFAULT_DELAY = 80;
    private int charInterval = DEFAULT_DELAY;
    private int startDelay = DEFAULT_DELAY;
    private Runnable typeTask;
    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that builds the
     * view, normally the UI thread.
     */
    private Handler handler = new Handler();

    public TypeTextView(Context context) {
        super(context);
        init(context);
    }

    public TypeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TypeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
    }

    public void setOnTypeViewListener(OnTypeViewListener listener) {
        this.listener = listener;
    }

    public void typeText(CharSequence text) {
        typeText(text, DEFAULT_DELAY);
    }

    public void typeText(CharSequence text, int charInterval) {
        typeText(text, charInterval, DEFAULT_DELAY);
    }

    public void typeText(CharSequence text, int charInterval, int startDelay) {
        // Null or empty text, or a negative delay, is ignored without touching the view or calling
        // the listener.
        if (TextUtils.isEmpty(text) || charInterval < 0 || startDelay < 0) {
            return;
        }
        this.text = text;
        this.charInterval = charInterval;
        this.startDelay = startDelay;
        // Clearing first makes the first tick show exactly one character. Example: "abc" with
        // delays of 80 and 80 shows "a" at 80 ms, "ab" at 160 ms and "abc" at 240 ms, then reports
        // finish at 320 ms.
        setText("");
        scheduleTyping();
        if (listener != null) {
            listener.onTypeStart();
        }
    }

    public void stopTyping() {
        // Leaves the partial text on screen and does not call onTypeFinish.
        clearCallbacks();
    }

    /**
     * 计划下一次的输入更新
     */
    private void scheduleTyping() {
        if (typeTask == null) {
            typeTask = new TypeTimerTask();
        }
        // Previous posts are removed here, so calling typeText while typing restarts a single chain.
        handler.removeCallbacks(typeTask);
        handler.postDelayed(typeTask, startDelay);
    }

    private void clearCallbacks() {
        handler.removeCallbacksAndMessages(null);
    }

    class TypeTimerTask implements Runnable {
        @Override
        public void run() {
            // 查看是否所有字符都被输入后停止
            if (getText().length() < text.length()) {
                setText(text.subSequence(0, getText().length() + 1));
                handler.postDelayed(typeTask, charInterval);
            } else {
                clearCallbacks();
                if (listener != null)
                    listener.onTypeFinish();
            }
        }
    }

    /**
     * 打字机回调函数
     */
    public interface OnTypeViewListener {

        /**
         * 打字机开始打字时回调
         */
        void onTypeStart();

        /**
         * 打字机完成全部打字时回调
         */
        void onTypeFinish();
    }
}
