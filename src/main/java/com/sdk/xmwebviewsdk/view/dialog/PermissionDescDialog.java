/*
 * Shows a permission explanation with a main text, a description, and cancel and confirm buttons.
 * It reuses the confirm dialog's listener type: cancel maps to onLeftClick and confirm to
 * onRightClick. The texts are stored at construction and applied in onCreate, when the dialog is
 * first shown. Neither button dismisses the dialog; the listener receives it and must close it.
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
 * description: 权限描述对话框
 */
public class PermissionDescDialog extends Dialog {
    private OnComfirmDialogClickListener listener;
    private String content, desc;

    public PermissionDescDialog(@NonNull Context context, String content, String desc, OnComfirmDialogClickListener listener) {
        super(context, R.style.HollyCrm_NoTitleDialog);
        this.content = content;
        this.desc = desc;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_desc);
        initView();
    }

    private void initView() {
        TextView tvContentPermissionDescDialog = findViewById(R.id.tv_content_PermissionDescDialog);
        TextView tvDescPermissionDescDialog = findViewById(R.id.tv_desc_PermissionDescDialog);
        // The buttons are looked up as TextViews, so the views behind these ids must be TextView
        // or a subclass such as Button.
        TextView btCancelPermissionDescDialog = findViewById(R.id.bt_cancel_PermissionDescDialog);
        TextView btComfirmPermissionDescDialog = findViewById(R.id.bt_comfirm_PermissionDescDialog);

        tvContentPermissionDescDialog.setText(content);
        tvDescPermissionDescDialog.setText(desc);

        btCancelPermissionDescDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener both buttons do nothing, and the dialog stays open.
                if (listener != null) {
                    listener.onLeftClick(PermissionDescDialog.this);
                }
            }
        });

        btComfirmPermissionDescDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClick(PermissionDescDialog.this);
                }
            }
        });
    }
}
