package com.gj.basemodule.ui.dialog;

import android.content.Context;

/**
 * A short tip (for example why a permission is needed), built with {@link Builder} as {@link CommonDialog}.
 */
public class TipDialog extends CommonDialog {

    protected TipDialog(Context context) {
        super(context);
    }

    public static class Builder extends CommonDialog.Builder {
        public Builder(Context context) {
            super(context);
        }

        @Override
        public TipDialog build() {
            TipDialog dialog = new TipDialog(context);
            dialog.apply(this);
            return dialog;
        }

        @Override
        public TipDialog create() {
            return build();
        }
    }
}
