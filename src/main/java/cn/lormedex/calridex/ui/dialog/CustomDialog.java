/*
 * Popup with an icon, message and up to two buttons, or a caller-supplied view in place of the
 * standard content panel. Setters fill the inflated layout and return this for chaining. Adding a
 * custom view sets a flag that show reads to swap panels. Button taps go through two inner
 * listeners that close the dialog and then report BUTTON_POSITIVE or BUTTON_NEGATIVE with that
 * same Dialog.
 */
package cn.lormedex.calridex.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gj.basemodule.R;

/**
 * 带图标的弹窗，可替换为自定义内容
 */
public class CustomDialog {
    private Context context;
    private Dialog dialog;
    private View contentView;
    private TextView messageView;
    private ImageView iconView;
    private Button positiveButton, negativeButton;
    /**
     * Set by either custom-view setter and never cleared; show reads it to decide which panel is
     * visible.
     */
    private boolean hasCustomView;

    public CustomDialog(Context context) {
        this.context = context;
        contentView = View.inflate(context, R.layout.a_common_qustom_dialog_layout, null);

        messageView = contentView.findViewById(R.id.message);
        iconView = contentView.findViewById(R.id.icon);
        positiveButton = contentView.findViewById(R.id.positive);
        negativeButton = contentView.findViewById(R.id.negative);

        dialog = new Dialog(context, R.style.base_dialog);
    }

    public CustomDialog setMessage(int messageId) {
        messageView.setText(messageId);
        return this;
    }

    public CustomDialog setMessage(CharSequence message) {
        messageView.setText(message);
        return this;
    }

    public CustomDialog setIcon(int iconId) {
        iconView.setImageResource(iconId);
        return this;
    }

    public CustomDialog setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
        return this;
    }

    public CustomDialog setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        // The id goes straight to TextView.setText, which resolves the string resource itself.
        positiveButton.setText(textId);
        positiveButton.setOnClickListener(new PositiveClickListener(listener));
        return this;
    }

    public CustomDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(new PositiveClickListener(listener));
        return this;
    }

    public CustomDialog setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        negativeButton.setText(textId);
        negativeButton.setOnClickListener(new NegativeClickListener(listener));
        return this;
    }

    public CustomDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setOnClickListener(new NegativeClickListener(listener));
        return this;
    }

    /**
     * Inflates with the context passed here, not the stored one. Each call appends to customPanel,
     * so two calls leave both views stacked in the FrameLayout.
     */
    public CustomDialog setCustomViewFromResource(int resId, Context context) {
        View customView = View.inflate(context, resId, null);
        FrameLayout customPane = (FrameLayout) contentView.findViewById(R.id.customPanel);
        customPane.addView(customView);
        hasCustomView = true;
        return this;
    }

    public CustomDialog setCustomView(View view) {
        FrameLayout customPane = (FrameLayout) contentView.findViewById(R.id.customPanel);
        // The view is appended like the inflated one; addView rejects a view that already has a
        // parent.
        customPane.addView(view);
        hasCustomView = true;
        return this;
    }

    public Dialog show() {
        // A button is shown only once it has text; a button never given text keeps the layout's
        // visibility.
        if (!TextUtils.isEmpty(positiveButton.getText())) {
            positiveButton.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(negativeButton.getText())) {
            negativeButton.setVisibility(View.VISIBLE);
        }

        // With a custom view, customPanel is shown and contentPanel is hidden; without one, both
        // keep their layout visibility.
        if (hasCustomView) {
            contentView.findViewById(R.id.customPanel).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.contentPanel).setVisibility(View.GONE);
        }

        dialog.setContentView(contentView);
        dialog.show();
        return dialog;
    }

    private class PositiveClickListener implements View.OnClickListener {
        private DialogInterface.OnClickListener listener;

        public PositiveClickListener(DialogInterface.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // The dialog closes first; the listener then receives the same Dialog and
            // BUTTON_POSITIVE, and a null listener just leaves it closed.
            if (null != dialog) {
                dialog.dismiss();
            }
            if (null != listener) {
                listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        }
    }

    private class NegativeClickListener implements View.OnClickListener {
        private DialogInterface.OnClickListener listener;

        public NegativeClickListener(DialogInterface.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // Mirrors the positive path but reports BUTTON_NEGATIVE.
            if (null != dialog) {
                dialog.dismiss();
            }
            if (null != listener) {
                listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
        }
    }
}
