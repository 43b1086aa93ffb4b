package com.gj.basemodule.ui.dialog;

import android.content.Context;
import android.view.View;

/**
 * The common alert as the permission and notification prompts build it: the same dialog as
 * {@link CommonDialog}, with confirm/cancel naming and rounded corners.
 */
public class CustomDialog extends CommonDialog {

    protected CustomDialog(Context context) {
        super(context);
    }

    public static class DialogBuilder extends CommonDialog.Builder {
        public DialogBuilder(Context context) {
            super(context);
        }

        @Override
        public DialogBuilder setCancelable(boolean cancelable) {
            super.setCancelable(cancelable);
            return this;
        }

        @Override
        public DialogBuilder setView(View view) {
            super.setView(view);
            return this;
        }

        @Override
        public DialogBuilder setMessage(CharSequence message) {
            super.setMessage(message);
            return this;
        }

        @Override
        public DialogBuilder setMessageGravity(int gravity) {
            super.setMessageGravity(gravity);
            return this;
        }

        public DialogBuilder setContent(int messageRes) {
            super.setMessage(messageRes);
            return this;
        }

        @Override
        public DialogBuilder setPositiveText(int textRes) {
            super.setPositiveText(textRes);
            return this;
        }

        @Override
        public DialogBuilder setNegativeText(int textRes) {
            super.setNegativeText(textRes);
            return this;
        }

        public DialogBuilder setConfirmText(int textRes) {
            super.setPositiveText(textRes);
            return this;
        }

        @Override
        public DialogBuilder setConfirmListener(View.OnClickListener listener) {
            super.setConfirmListener(listener);
            return this;
        }

        @Override
        public DialogBuilder setPositiveListener(View.OnClickListener listener) {
            super.setPositiveListener(listener);
            return this;
        }

        public DialogBuilder setCancelListener(View.OnClickListener listener) {
            super.setNegativeListener(listener);
            return this;
        }

        /**
         * The corner radius in px.
         */
        public DialogBuilder setRadius(float radiusPx) {
            super.setCornerRadius(radiusPx);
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
