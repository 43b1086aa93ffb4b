/*
 * Shows a screen-wide, bottom-anchored dialog with a numeric keypad for entering a gift count, and
 * passes the confirmed count as a string to an OnConfirmListener. The constructor only stores the
 * context, callback and default display. build() inflates the layout, looks up the views,
 * registers one shared NumberPadClickListener on every button and creates the Dialog, so it must
 * run before the setters or show(). The entered value lives only in numberText, where "0" means
 * nothing entered; the listener edits it through appendDigit, which keeps it at four digits at
 * most.
 */
package com.lormedex.calridex.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gj.basemodule.R;

import tv.zenlemex.core.util.UiUtils;

@SuppressLint("ResourceAsColor")
public class GiftNumberDialog {

    private Context context;
    private Dialog dialog;
    private Display display;
    private Button confirmButton;
    private ImageView backButton, numberBackButton;//返回按钮
    private TextView giftNameText, numberText;//礼物名字//礼物数量
    private TextView giftNum1, giftNum2, giftNum3, giftNum4, giftNum5, giftNum6, giftNum7, giftNum8, giftNum9, giftNum0, clearButton;//数字

    /**
     * One instance handles every button and dispatches on the clicked view's id.
     */
    private NumberPadClickListener clickListener;

    private OnConfirmListener callback;

    /**
     * Built once per dialog with the app context from UiUtils, and shown when confirming while the
     * count reads "0".
     */
    private Toast emptyToast = Toast.makeText(UiUtils.getContext(),
            R.string.paly_gift_num_empty, Toast.LENGTH_SHORT);

    /**
     * Keeps the default display because build() uses its width as the dialog's minimum width.
     */
    public GiftNumberDialog(Context context, OnConfirmListener callback) {
        this.clickListener = new NumberPadClickListener();
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        this.callback =callback;
    }


    /**
     * Inflates with a null parent, so the root's layout params are not applied; the width instead
     * comes from the setMinimumWidth call below.
     */
    public GiftNumberDialog build() {
        View dialogView = LayoutInflater.from(context).inflate(
                R.layout.a_pop_sendnum_layou, null);

        confirmButton = (Button) dialogView
                .findViewById(R.id.playing_gifts_bottom_btn_complete);
        confirmButton.setOnClickListener(clickListener);
        backButton = (ImageView) dialogView
                .findViewById(R.id.giftback);
        backButton.setOnClickListener(clickListener);
        numberBackButton = (ImageView) dialogView
                .findViewById(R.id.giftnumBack);
        numberBackButton.setOnClickListener(clickListener);

        giftNameText = (TextView) dialogView
                .findViewById(R.id.giftname);
        numberText = (TextView) dialogView
                .findViewById(R.id.playing_gifts_bottom_ll_input_num);

        giftNum1 = (TextView) dialogView.findViewById(R.id.giftnum1);
        giftNum1.setOnClickListener(clickListener);
        giftNum2 = (TextView) dialogView.findViewById(R.id.giftnum2);
        giftNum2.setOnClickListener(clickListener);
        giftNum3 = (TextView) dialogView.findViewById(R.id.giftnum3);
        giftNum3.setOnClickListener(clickListener);
        giftNum4 = (TextView) dialogView.findViewById(R.id.giftnum4);
        giftNum4.setOnClickListener(clickListener);
        giftNum5 = (TextView) dialogView.findViewById(R.id.giftnum5);
        giftNum5.setOnClickListener(clickListener);
        giftNum6 = (TextView) dialogView.findViewById(R.id.giftnum6);
        giftNum6.setOnClickListener(clickListener);
        giftNum7 = (TextView) dialogView.findViewById(R.id.giftnum7);
        giftNum7.setOnClickListener(clickListener);
        giftNum8 = (TextView) dialogView.findViewById(R.id.giftnum8);
        giftNum8.setOnClickListener(clickListener);
        giftNum9 = (TextView) dialogView.findViewById(R.id.giftnum9);
        giftNum9.setOnClickListener(clickListener);
        giftNum0 = (TextView) dialogView.findViewById(R.id.giftnum0);
        giftNum0.setOnClickListener(clickListener);

        clearButton = (TextView) dialogView.findViewById(R.id.giftnumClear);
        clearButton.setOnClickListener(clickListener);

        // 定义Dialog布局和参数
        dialogView.setMinimumWidth(display.getWidth());
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(dialogView);

        // LEFT|BOTTOM gravity with zero x and y offsets pins the window to the bottom-left corner,
        // and with the display-wide minimum width it spans the screen.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        return this;
    }

    public GiftNumberDialog setGiftName(String giftName) {
        giftNameText.setText(giftName);
        return this;
    }

    /**
     * Sets the count directly, without the four-digit cap or "0" handling that keypad input gets.
     */
    public GiftNumberDialog setNumber(String number) {
        numberText.setText(number);
        return this;
    }

    /**
     * Both cancel setters act on the Dialog created in build().
     */
    public GiftNumberDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public GiftNumberDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public interface OnConfirmListener {
        void onClick(String number);
    }

    private class NumberPadClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // The string "0" means nothing entered, so confirming it only shows the toast and
            // leaves the dialog open.
            if (id == R.id.playing_gifts_bottom_btn_complete) {
                if ("0".equals(numberText.getText())) {
                    emptyToast.show();
                    return;
                }
                if (callback != null) {
                    callback.onClick(numberText.getText().toString());
                }
                // The dialog closes after the callback runs, or without it when callback is null.
                dialog.dismiss();

            } else if (id == R.id.giftback) {
                dialog.dismiss();

            } else if (id == R.id.giftnumBack) {
                // Backspace turns a single digit into "0" rather than empty text, e.g. "7" becomes
                // "0" and "120" becomes "12".
                if (numberText.getText().length() == 1) {
                    numberText.setText("0");
                } else {
                    numberText.setText(numberText.getText().toString().substring(0, numberText
                            .getText().length() - 1));
                }
            } else if (id == R.id.giftnum1) {
                // Each digit button first lets appendDigit replace a lone "0" or apply the cap.
                // Only when it returns false is the digit appended, e.g. "12" then 5 gives "125".
                if (appendDigit("1")) return;
                numberText.setText(numberText.getText() + "1");
            } else if (id == R.id.giftnum2) {
                if (appendDigit("2")) return;
                numberText.setText(numberText.getText() + "2");
            } else if (id == R.id.giftnum3) {
                if (appendDigit("3")) return;
                numberText.setText(numberText.getText() + "3");
            } else if (id == R.id.giftnum4) {
                if (appendDigit("4")) return;
                numberText.setText(numberText.getText() + "4");
            } else if (id == R.id.giftnum5) {
                if (appendDigit("5")) return;
                numberText.setText(numberText.getText() + "5");
            } else if (id == R.id.giftnum6) {
                if (appendDigit("6")) return;
                numberText.setText(numberText.getText() + "6");
            } else if (id == R.id.giftnum7) {
                if (appendDigit("7")) return;
                numberText.setText(numberText.getText() + "7");
            } else if (id == R.id.giftnum8) {
                if (appendDigit("8")) return;
                numberText.setText(numberText.getText() + "8");
            } else if (id == R.id.giftnum9) {
                if (appendDigit("9")) return;
                numberText.setText(numberText.getText() + "9");
            } else if (id == R.id.giftnum0) {
                // Pressing 0 on "0" just writes "0" again, so leading zeros never build up.
                if (appendDigit("0")) return;
                numberText.setText(numberText.getText() + "0");
            } else if (id == R.id.giftnumClear) {
                // Clear resets to the empty-state value "0".
                numberText.setText("0");
            }

        }
    }

    // Replaces a lone "0" or caps the input at 9999; returns true when the digit was already handled
    private boolean appendDigit(String digit) {
        // Examples: "0" plus 5 gives "5"; "1234" plus 5 gives "9999"; "1000" plus 0 also gives
        // "9999", since the cap checks length rather than value; "123" plus 4 returns false and
        // the caller makes "1234".
        if ("0".equals(numberText.getText())) {
            numberText.setText(digit);
            return true;
        }
        if (numberText.getText().length() >= 4) {
            numberText.setText("9999");
            return true;
        }
        return false;
    }
}
