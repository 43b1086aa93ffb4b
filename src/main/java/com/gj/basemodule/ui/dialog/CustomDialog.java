package com.gj.basemodule.ui.dialog;

import android.content.Context;
import android.view.View;

/**
 * The common alert as the permission and notification prompts build it: the dialog of
 * {@link NormalDialog}, built through its own builder so that build() gives a CustomDialog.
 */
public class CustomDialog extends NormalDialog {

    protected CustomDialog(Context context) {
        super(context);
    }

    public static class DialogBuilder extends NormalDialog.DialogBuilder {
        public DialogBuilder(Context context) {
            super(context);
        }

        @Override
        public DialogBuilder setView(View view) {
            super.setView(view);
            return this;
        }

        @Override
        public DialogBuilder setRadius(float radiusPx) {
            super.setRadius(radiusPx);
            return this;
        }

        @Override
        public CustomDialog build() {
            CustomDialog dialog = new CustomDialog(context);
            dialog.apply(this);
            return dialog;
        }

        @Override
        public CustomDialog create() {
            return build();
        }
    }

    /**
     * The same builder under the name the comment screen uses.
     */
    public static class Builder extends DialogBuilder {
        public Builder(Context context) {
            super(context);
        }
    }
}
