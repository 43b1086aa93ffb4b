package com.gj.basemodule.ui.dialog;

import android.content.Context;

/**
 * A notice with a single acknowledging button, built with {@link Builder} as {@link CommonDialog}.
 */
public class HintDialog extends CommonDialog {

    protected HintDialog(Context context) {
        super(context);
    }

    public static class Builder extends CommonDialog.Builder {
        public Builder(Context context) {
            super(context);
        }

        @Override
        public HintDialog build() {
            HintDialog dialog = new HintDialog(context);
            dialog.apply(this);
            return dialog;
        }

        @Override
        public HintDialog create() {
            return build();
        }
    }
}
