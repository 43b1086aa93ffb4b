/*
 * Static helpers for the input method and for remembering the keyboard height. Showing and hiding
 * go through InputMethodManager. The height is kept in a private SharedPreferences file under one
 * key per orientation, chosen by WindowUtils.isPortrait both when saving and when reading.
 * hideIfTouchOutside hides the keyboard when a touch falls outside the bounds of an EditText.
 */
package tv.zenlemex.core.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import tv.zenlemex.core.keyboard.util.KeyboardConstants;
import tv.zenlemex.core.keyboard.util.WindowUtils;

/**
 * 软键盘相关
 */
public class KeyboardUtils {

    private KeyboardUtils() {
    }

    /**
     * 请求显示软键盘。不必传必须是EditText
     */
    public static void showSoftKeyboard(View view) {
        // Focus is requested first so the view can be the input method's target when showSoftInput
        // runs.
        view.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, 0);
    }

    /**
     * 请求隐藏软键盘。不必传必须是EditText
     */
    public static void hideSoftKeyboard(View view) {
        // Only the view's window token is used, so any attached view in the window works and focus
        // is left unchanged.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        //隐藏软键盘
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }

    /**
     * 读取已缓存键盘的高度
     */
    public static int getSavedKeyboardHeight(Context context) {
        SharedPreferences sp = context.getSharedPreferences(KeyboardConstants.PREF_NAME, Context.MODE_PRIVATE);
        // Returns 0 when nothing is saved for the current orientation, because dpToPx of 0 is 0 *
        // density + 0.5, which truncates to 0.
        return sp.getInt(WindowUtils.isPortrait(context) ? KeyboardConstants.KEY_HEIGHT_PORTRAIT : KeyboardConstants
                .KEY_HEIGHT_LANDSCAPE, WindowUtils.dpToPx(context, 0));
    }

    /**
     * 保存键盘的高度px
     */
    public static void saveKeyboardHeight(Context context, int keyboardHeight) {
        SharedPreferences sp = context.getSharedPreferences(KeyboardConstants.PREF_NAME, Context.MODE_PRIVATE);
        String key = WindowUtils.isPortrait(context) ? KeyboardConstants.KEY_HEIGHT_PORTRAIT : KeyboardConstants
                .KEY_HEIGHT_LANDSCAPE;
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, keyboardHeight);
        // apply commits in memory at once and writes to disk asynchronously, so the call does not
        // block.
        editor.apply();
    }

    /**
     * 隐藏键盘如果是点击外部
     *
     * @return 是否隐藏了键盘
     */
    public static boolean hideIfTouchOutside(View v, MotionEvent event) {
        if (v instanceof EditText) {
            // The bounds are window coordinates and the edge comparisons are strict, so a touch
            // exactly on an edge counts as outside and hides the keyboard.
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                //点击外部隐藏键盘
                KeyboardUtils.hideSoftKeyboard(v);
                return true;
            }
        }
        // Views that are not EditText never cause hiding.
        return false;
    }

}
