package tv.zenlemex.core.keyboard;

/**
 * Called on every layout of the measuring window, so the same height can arrive many times in a
 * row. While the keyboard is hidden, 0 is sent.
 */
public interface OnKeyboardHeightChangedListener {

    /**
     * 当键盘的高度改变的时候触发
     *
     * @param height      键盘高度。等于0时表示键盘隐藏。
     * @param orientation 屏幕方向。
     *                    可选值 {@link android.content.res.Configuration#ORIENTATION_LANDSCAPE} 横屏;
     *                    {@link android.content.res.Configuration#ORIENTATION_PORTRAIT} 竖屏。
     */
    void onKeyboardHeightChanged(int height, int orientation);
}
