package com.gj.basemodule.ui.dialog;

import android.content.Context;

/**
 * A confirmation: a message (and a title) with a cancel and a confirm button. Built with {@link Builder} (or {@link DialogBuilder}), as {@link CommonDialog}.
 */
public class ConfirmDialog extends CommonDialog {

    protected ConfirmDialog(Context context) {
        super(context);
    }

    public static class Builder extends CommonDialog.Builder {
        public Builder(Context context) {
            super(context);
        }

        @Override
        public ConfirmDialog build() {
            ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.apply(this);
            return dialog;
        }

        @Override
        public ConfirmDialog create() {
            return build();
        }
    }

    /**
     * The same builder under the name the family screens use.
     */
    public static class DialogBuilder extends Builder {
        public DialogBuilder(Context context) {
            super(context);
        }
    }
}
