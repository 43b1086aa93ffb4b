/*
 * Shows a two-button follow prompt and reports which button was tapped through one
 * DialogInterface.OnClickListener, dismissing itself first in both cases. The layout and button
 * lookups happen in onCreate, so the buttons exist only once the dialog has been created.
 */
package com.zenlemex.chatapp.live.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.gj.basemodule.ui.dialog.BaseDialog;
import com.llanyu.yll.R;

public class FollowAnchorDialog extends BaseDialog {

    private Button nextTimeButton;
    private Button followButton;
    /**
     * Optional; when it is null, either button still dismisses the dialog but nothing else
     * happens.
     */
    private DialogInterface.OnClickListener clickListener;

    public FollowAnchorDialog(@NonNull Context context) {
        super(context, R.style.base_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_follow_anchor);
        nextTimeButton = findViewById(R.id.btn_next_time);
        followButton = findViewById(R.id.btn_follow);

        nextTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (clickListener != null) {
                    // The negative constant marks the next-time choice. Because dismiss runs
                    // first, the listener always sees a dialog that is already closing.
                    clickListener.onClick(FollowAnchorDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick(FollowAnchorDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
    }

    /**
     * Can be set before or after the dialog is shown, since the field is read only when a button
     * is tapped.
     */
    public void setClickListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
