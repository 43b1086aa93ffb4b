/*
 * A two-button confirm dialog with a title and a message, styled with the HollyCrm_NoTitleDialog
 * theme. The constructor only stores the texts and the listener. The views are looked up and
 * filled in onCreate, which Dialog runs when the dialog is first shown. Each button reports to the
 * listener with this dialog, and neither button dismisses it, so closing is up to the listener.
 */
package com.sdk.xmwebviewsdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sdk.xmwebviewsdk.R;
import com.sdk.xmwebviewsdk.interf.OnComfirmDialogClickListener;

/**
 * description: 确认对话框
 */
public class ComfirmDialog extends Dialog {
    private OnComfirmDialogClickListener listener;
    private String title, content, leftButtonName, rightButtonName;

    public ComfirmDialog(@NonNull Context context, String title, String content, String leftButtonName, String rightButtonName, OnComfirmDialogClickListener listener) {
        super(context, R.style.HollyCrm_NoTitleDialog);
        this.title = title;
        this.content = content;
        this.leftButtonName = leftButtonName;
        this.rightButtonName = rightButtonName;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView, because findViewById searches only that
        // content.
        setContentView(R.layout.dialog_comfirm);
        initView();
    }

    private void initView() {
        TextView tvTitleComfirmDialog = findViewById(R.id.tv_title_ComfirmDialog);
        TextView tvContentComfirmDialog = findViewById(R.id.tv_content_ComfirmDialog);
        TextView tvLeftButtonComfirmDialog = findViewById(R.id.tv_leftButton_ComfirmDialog);
        TextView tvRightButtonComfirmDialog = findViewById(R.id.tv_rightButton_ComfirmDialog);

        tvTitleComfirmDialog.setText(title);
        tvContentComfirmDialog.setText(content);
        tvLeftButtonComfirmDialog.setText(leftButtonName);
        tvRightButtonComfirmDialog.setText(rightButtonName);

        /**
         * The click listener of the left button.
         */
        tvLeftButtonComfirmDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the buttons do nothing, and the dialog stays open until it
                // is closed another way.
                if (listener != null) {
                    listener.onLeftClick(ComfirmDialog.this);
                }
            }
        });
        /**
         * The click listener of the right button.
         */
        tvRightButtonComfirmDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClick(ComfirmDialog.this);
                }
            }
        });
    }
}
