/*
 * The builder's setters each call the CommonDialog.Builder setter and hand back this builder typed
 * as DialogBuilder, so a chain stays on the subclass and can reach the added methods. Several
 * setters under other names write the same slot as a base setter, so the last call for a slot
 * wins. build() makes a new NormalDialog from the builder's current state through apply, and
 * create() does the same.
 */
package com.gj.basemodule.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

/**
 * The common alert as the chat, family and dating screens build it: the same dialog as
 * {@link CommonDialog}, with a few more builder options (dim amount, dialog type, confirm and
 * cancel texts).
 */
public class NormalDialog extends CommonDialog {

    /**
     * Protected, so screens get instances from DialogBuilder.build() or create() rather than
     * constructing one directly.
     */
    protected NormalDialog(Context context) {
        super(context);
    }

    public static class DialogBuilder extends CommonDialog.Builder {
        public DialogBuilder(Context context) {
            super(context);
        }

        /**
         * Each override here only narrows the return type. Without them, a chain like
         * setTitle(...).setDimAmount(...) would not compile, because the base setter returns the
         * base builder type.
         */
        @Override
        public DialogBuilder setTitle(CharSequence title) {
            super.setTitle(title);
            return this;
        }

        @Override
        public DialogBuilder setTitle(int titleRes) {
            super.setTitle(titleRes);
            return this;
        }

        @Override
        public DialogBuilder setMessage(CharSequence message) {
            super.setMessage(message);
            return this;
        }

        @Override
        public DialogBuilder setMessage(int messageRes) {
            super.setMessage(messageRes);
            return this;
        }

        @Override
        public DialogBuilder setMessageGravity(int gravity) {
            super.setMessageGravity(gravity);
            return this;
        }

        @Override
        public DialogBuilder setView(View view) {
            super.setView(view);
            return this;
        }

        @Override
        public DialogBuilder setContentView(View view) {
            super.setContentView(view);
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

        /**
         * These set the same texts as setPositiveText and setNegativeText. setConfirmText(a)
         * followed by setPositiveText(b) leaves b on the confirm button.
         */
        public DialogBuilder setConfirmText(int textRes) {
            super.setPositiveText(textRes);
            return this;
        }

        public DialogBuilder setCancelText(int textRes) {
            super.setNegativeText(textRes);
            return this;
        }

        @Override
        public DialogBuilder setPositiveListener(View.OnClickListener listener) {
            super.setPositiveListener(listener);
            return this;
        }

        @Override
        public DialogBuilder setPositiveClickListener(View.OnClickListener listener) {
            super.setPositiveClickListener(listener);
            return this;
        }

        @Override
        public DialogBuilder setConfirmListener(View.OnClickListener listener) {
            super.setConfirmListener(listener);
            return this;
        }

        /**
         * Like setNegativeClickListener below, this sets the listener that setNegativeListener
         * sets.
         */
        public DialogBuilder setCancelListener(View.OnClickListener listener) {
            super.setNegativeListener(listener);
            return this;
        }

        /**
         * Sets the message from a string resource, as setMessage(int) does.
         */
        public DialogBuilder setContent(int messageRes) {
            super.setMessage(messageRes);
            return this;
        }

        /**
         * The corner radius in px.
         */
        public DialogBuilder setRadius(float radiusPx) {
            // Writes the same value as setCornerRadius, so whichever of the two is called last
            // decides the radius.
            super.setCornerRadius(radiusPx);
            return this;
        }

        /**
         * Sets the listener that setPositiveListener sets.
         */
        public DialogBuilder setOnConfirmListener(View.OnClickListener listener) {
            super.setPositiveListener(listener);
            return this;
        }

        @Override
        public DialogBuilder setNegativeListener(View.OnClickListener listener) {
            super.setNegativeListener(listener);
            return this;
        }

        public DialogBuilder setNegativeClickListener(View.OnClickListener listener) {
            super.setNegativeListener(listener);
            return this;
        }

        @Override
        public DialogBuilder setSingleButton(boolean single) {
            super.setSingleButton(single);
            return this;
        }

        @Override
        public DialogBuilder setCancelable(boolean cancelable) {
            super.setCancelable(cancelable);
            return this;
        }

        @Override
        public DialogBuilder setCanceledOnTouchOutside(boolean cancel) {
            super.setCanceledOnTouchOutside(cancel);
            return this;
        }

        public DialogBuilder setCancelableOnTouchOutside(boolean cancel) {
            super.setCanceledOnTouchOutside(cancel);
            return this;
        }

        @Override
        public DialogBuilder setCornerRadius(float radiusPx) {
            super.setCornerRadius(radiusPx);
            return this;
        }

        /**
         * How dark the screen behind the dialog gets, 0 (not at all) to 1.
         */
        public DialogBuilder setDimAmount(float amount) {
            // Writes the inherited field directly and does no clamping here, so callers must pass
            // a value from 0 to 1 themselves.
            this.dimAmount = amount;
            return this;
        }

        /**
         * Type 3 is the left-aligned message alert; other types keep the centred message.
         */
        public DialogBuilder setDialogType(int type) {
            // The type itself is not stored. Any value other than 3 changes nothing, so
            // setDialogType(1) after setMessageGravity(Gravity.START) leaves the message
            // start-aligned.
            if (type == 3) {
                super.setMessageGravity(Gravity.START);
            }
            return this;
        }

        @Override
        public NormalDialog build() {
            // Each call builds a fresh dialog, so calling build() twice gives two independent
            // dialogs from the same settings.
            NormalDialog dialog = new NormalDialog(context);
            dialog.apply(this);
            return dialog;
        }

        @Override
        public NormalDialog create() {
            return build();
        }
    }

    /**
     * The same builder under the name the room screens use.
     */
    public static class Builder extends DialogBuilder {
        /**
         * Adds nothing, so build() on it still returns a NormalDialog, and its chained setters
         * return DialogBuilder.
         */
        public Builder(Context context) {
            super(context);
        }
    }
}
