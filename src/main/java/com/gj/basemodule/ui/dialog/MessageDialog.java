package com.gj.basemodule.ui.dialog;

import android.content.Context;

/**
 * A message (with an optional title) and a left and a right button, or one button alone: the
 * right one, or the left one when only that was set. Built with {@link Builder} as
 * {@link CommonDialog}.
 */
public class MessageDialog extends CommonDialog {

    protected MessageDialog(Context context) {
        super(context);
    }

    public static class Builder extends CommonDialog.Builder {
        public Builder(Context context) {
            super(context);
        }

        @Override
        public Builder setTitle(CharSequence title) {
            super.setTitle(title);
            return this;
        }

        @Override
        public Builder setMessage(CharSequence message) {
            super.setMessage(message);
            return this;
        }

        @Override
        public Builder setSingleButton(boolean single) {
            super.setSingleButton(single);
            return this;
        }

        @Override
        public Builder setLeftText(CharSequence text) {
            super.setLeftText(text);
            return this;
        }

        @Override
        public MessageDialog build() {
            MessageDialog dialog = new MessageDialog(context);
            dialog.apply(this);
            return dialog;
        }

        @Override
        public MessageDialog create() {
            return build();
        }
    }
}
