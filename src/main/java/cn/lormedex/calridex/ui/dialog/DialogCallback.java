/*
 * Button callback: CommonDialogs calls onPositive for left buttons and onNegative for right
 * buttons.
 */
package cn.lormedex.calridex.ui.dialog;

public interface DialogCallback {
    public void onPositive();
    public void onNegative();
}
