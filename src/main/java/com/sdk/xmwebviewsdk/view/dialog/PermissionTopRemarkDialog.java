/*
 * A notice pinned to the top of the screen that shows a title and content without dimming what
 * lies behind it. The window is configured entirely in onCreate, when the dialog is first shown.
 */
package com.sdk.xmwebviewsdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sdk.xmwebviewsdk.R;

/**
 * description: 权限顶部备注
 */
public class PermissionTopRemarkDialog extends Dialog {
    private String title, content;

    public PermissionTopRemarkDialog(@NonNull Context context, String title, String content) {
        super(context);
        this.title = title;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_top_remark);
        TextView tvTitlePermissionTopRemark = findViewById(R.id.tv_title_PermissionTopRemark);
        TextView tvContentPermissionTopRemark = findViewById(R.id.tv_content_PermissionTopRemark);

        tvTitlePermissionTopRemark.setText(title);
        tvContentPermissionTopRemark.setText(content);

        Window window = PermissionTopRemarkDialog.this.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Assigning rather than OR-ing replaces any flags the window already had.
        // FLAG_NOT_TOUCH_MODAL lets touches outside this window reach the windows behind it.
        attributes.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        // Combined with full width and wrapped height, this places the notice as a strip along the
        // top edge.
        window.setGravity(Gravity.TOP);
        window.setDimAmount(0.0F);//背景透明
        // Touches outside never cancel the notice; it stays until it is dismissed or cancelled
        // another way.
        setCanceledOnTouchOutside(false);
    }
}
