/*
 * Confirmation popup built from the dialog_common_confirm layout. Chainable setters fill the
 * message and the two buttons, and show attaches the layout and opens the dialog. Each button
 * closes the dialog when tapped and then tells its listener which button was pressed.
 */
package cn.lormedex.calridex.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gj.basemodule.R;

/**
 * 弹窗
 */
public class ConfirmDialog {
    private Context context;
    private Dialog dialog;
    private View contentView;
    private TextView messageView;
    private Button positiveButton, negativeButton;

    public ConfirmDialog(Context context) {
        this.context = context;
        contentView = View.inflate(context, R.layout.dialog_common_confirm, null);

        messageView = contentView.findViewById(R.id.message);
        positiveButton = contentView.findViewById(R.id.positive);
        negativeButton = contentView.findViewById(R.id.negative);

        dialog = new Dialog(context, R.style.base_dialog);
    }

    public ConfirmDialog setMessage(int messageId) {
        messageView.setText(messageId);
        return this;
    }

    public ConfirmDialog setMessage(CharSequence message) {
        messageView.setText(message);
        return this;
    }

    public ConfirmDialog setPositiveButton(int textId, final DialogInterface.OnClickListener listener) {
        // The resource is resolved to text first, so both overloads share one click path.
        return setPositiveButton(context.getString(textId), listener);
    }

    public ConfirmDialog setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying; with a null listener the tap only closes the dialog.
                if (null != dialog) {
                    dialog.dismiss();
                }
                if (null != listener) {
                    listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
        return this;
    }

    public ConfirmDialog setNegativeButton(int textId, final DialogInterface.OnClickListener listener) {
        return setNegativeButton(context.getString(textId), listener);
    }

    public ConfirmDialog setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dialog) {
                    dialog.dismiss();
                }
                if (null != listener) {
                    listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
        return this;
    }

    public Dialog show() {
        // A button is made visible only once it has text; a button never given text keeps the
        // visibility the layout declares.
        if (!TextUtils.isEmpty(positiveButton.getText())) {
            positiveButton.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(negativeButton.getText())) {
            negativeButton.setVisibility(View.VISIBLE);
        }

        // The layout is attached here rather than in the constructor, so all setter changes are
        // already in place.
        dialog.setContentView(contentView);
        dialog.show();
        return dialog;
    }
}
