/*
 * Shows a bottom dialog that lets the user pick one item from a list of options with a
 * NumberPicker. The instance is the picker's formatter, turning each index into its option label,
 * and its change listener, tracking selectedOption. showDialog builds the view and sets up the
 * picker from the constructor's list and initial index. Confirm dismisses the dialog and passes
 * the current selection to the caller's listener, while cancel only dismisses.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlemex.chatapp.model.BaseInfoModel;
import com.gj.basemodule.utils.ScreenUtils;
import com.llanyu.yll.R;

import java.lang.reflect.Field;
import java.util.List;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.UiUtils;

/**
 * 单选框
 */
public class SinglePickerDialog implements NumberPicker.Formatter, NumberPicker.OnValueChangeListener {

    private Activity activity;
    /**
     * Shown in list order, with picker value i meaning options.get(i). The list must not be empty,
     * because setupPicker reads an entry and sets the maximum to size-1.
     */
    private List<BaseInfoModel.Options> options;
    // 记录初始position
    private int initialIndex;
    private NumberPicker picker;
    // 当前选中的options
    private BaseInfoModel.Options selectedOption;

    /**
     * initialIndex must lie in 0..options.size()-1, or options.get throws when the dialog is
     * shown.
     */
    public SinglePickerDialog(Activity activity, List<BaseInfoModel.Options> options, int initialIndex) {
        this.activity = activity;
        this.options = options;
        this.initialIndex = initialIndex;
    }

    @SuppressLint("InflateParams")
    public void showDialog(final OnOptionSelectedListener listener) {
        RelativeLayout relativeLayout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.single_picker_dialog, null);
        picker = (NumberPicker) relativeLayout.findViewById(R.id.picker);
        setupPicker(picker);
        TextView positive = (TextView) relativeLayout.findViewById(R.id.positive);
        TextView negative = (TextView) relativeLayout.findViewById(R.id.negative);
        // The dialog sits at the bottom, with x and y reset to 0 and its width set to the full
        // screen width, so it reads as a bottom sheet.
        final Dialog dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        dialog.setContentView(relativeLayout);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // 获取对话框当前的参数值
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = ScreenUtils.getScreenWidth(UiUtils.getContext());
        dialogWindow.setAttributes(layoutParams);
        positive.setOnClickListener(view -> onConfirm(dialog, listener, view));
        negative.setOnClickListener(view -> onCancel(dialog, view));
        dialog.show();
    }

    /**
     * The dialog is dismissed before the listener runs, and a null listener is allowed. If the
     * wheel was never moved, selectedOption is still the initial option.
     */
    private void onConfirm(Dialog dialog, OnOptionSelectedListener listener, View view) {
        dialog.dismiss();
        if (listener != null) {
            listener.onSelect(selectedOption);
        }
        Logger.error("mmm", "选中的是:" + selectedOption.value + " " + selectedOption.option);
    }

    private static void onCancel(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void setupPicker(NumberPicker picker) {
        picker.setFormatter(this);
        picker.setOnValueChangedListener(this);
        picker.setMinValue(0);
        // Values run from 0 to size-1, so 3 options give values 0, 1 and 2. Wrapping is off, so
        // the wheel stops at both ends.
        picker.setMaxValue(options.size() - 1);
        picker.setWrapSelectorWheel(false);
        // 禁用弹出键盘
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // setValue does not fire the change listener, so the starting selection is read directly
        // from the list here.
        picker.setValue(initialIndex);
        selectedOption = options.get(initialIndex);
        // Reflection hides the picker's internal text field. If that field cannot be found or
        // read, the exception is printed and the picker still works, with its text field left
        // visible.
        try {
            Field f = NumberPicker.class.getDeclaredField("mInputText");
            f.setAccessible(true);
            EditText inputText = (EditText) f.get(picker);
            inputText.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String format(int i) {
        Logger.error("mmmm", "format:" + options.get(i).option);
        return options.get(i).option;
    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int oldPosition, int position) {
        selectedOption = options.get(position);
        Logger.error("mmm", "newVal:" + position);
    }

    /**
     * Receives the option that was selected when the user confirmed.
     */
    public interface OnOptionSelectedListener {
        void onSelect(BaseInfoModel.Options selectedOption);
    }
}
