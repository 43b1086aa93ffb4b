/*
 * Shows a message in a dialog with a close icon. Both constructors store the text and then look
 * up, wire and fill the views at once, so the content is ready before the dialog is shown.
 */
package com.zenlemex.chatapp.live.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lormedex.calridex.ui.dialog.BaseDialog;

import com.llanyu.yll.R;

public class LiveBeginErrorDialog extends BaseDialog implements View.OnClickListener {

    private TextView messageView;
    private ImageView closeButton;

    private String message;

    public LiveBeginErrorDialog(Context context, String message) {
        super(context, R.layout.dialog_live_begin_error);
        this.message = message;

        initViews();
    }

    /**
     * A custom layout must contain views with the dialog_tv_msg and dialog_btn_close ids, because
     * findViews and bindListeners look them up without checks.
     */
    public LiveBeginErrorDialog(Context context, int layoutId, String message) {
        super(context, layoutId);
        this.message = message;

        initViews();
    }

    private void initViews() {
        findViews();
        bindListeners();
        showMessage();
    }

    private void findViews() {
        messageView = contentView.findViewById(R.id.dialog_tv_msg);
        closeButton = contentView.findViewById(R.id.dialog_btn_close);
    }

    private void bindListeners() {
        closeButton.setOnClickListener(this);
    }

    /**
     * Public so the message view can be refreshed; it reads the message field, which only the
     * constructors set.
     */
    public void showMessage() {
        messageView.setText(message);
    }

    @Override
    public void onClick(View view) {
        // Only the close icon is registered with this listener, so a single case handles every
        // click.
        switch (view.getId()) {
            case R.id.dialog_btn_close:
                dialog.dismiss();
                break;
        }
    }

}
