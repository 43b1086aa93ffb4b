/*
 * Turns the settings gathered in a Builder into a ready alert: the builder stores texts, listeners
 * and window options in protected fields, and build() creates a new dialog and hands the builder
 * to apply(). apply() inflates the shared layout, fills, shows or hides each part and then sizes
 * the window. The subclass builders in ConfirmDialog, NormalDialog and the others either change
 * which dialog class build() creates or add setters that write the same fields, so each of them
 * ends in this one apply().
 */
package com.gj.basemodule.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gj.basemodule.R;

/**
 * The app's common alert: an optional title, a message or a custom view, and a negative and a
 * positive button (or the positive one alone). Built with {@link Builder} (or its alias
 * {@link DialogBuilder}); a button click runs its listener and closes the dialog.
 */
public class CommonDialog extends BaseDialog {

    /**
     * Protected, so a dialog is made through a builder's build(), which calls apply() right after
     * construction.
     */
    protected CommonDialog(Context context) {
        super(context);
    }

    /**
     * Called once on each new dialog by build(). requestWindowFeature has to come first because
     * Android rejects window features requested after setContentView, which this method calls
     * further down.
     */
    protected void apply(final Builder b) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated without a parent, so the dialog's width comes from the window width set near
        // the end rather than from the layout's root.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.core_dialog_common, null);
        TextView title = root.findViewById(R.id.core_dialog_title);
        TextView message = root.findViewById(R.id.core_dialog_message);
        FrameLayout custom = root.findViewById(R.id.core_dialog_custom);
        View buttons = root.findViewById(R.id.core_dialog_buttons);
        TextView negative = root.findViewById(R.id.core_dialog_negative);
        TextView positive = root.findViewById(R.id.core_dialog_positive);

        // A null title leaves the title view as the layout has it. A set title is shown, and its
        // size and gravity change only when they are non-zero, since 0 means keep the layout's
        // value.
        if (b.title != null) {
            title.setVisibility(View.VISIBLE);
            title.setText(b.title);
            if (b.titleSize > 0) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, b.titleSize);
            }
            if (b.titleGravity != 0) {
                title.setGravity(b.titleGravity);
            }
        }
        if (b.message != null) {
            message.setVisibility(View.VISIBLE);
            message.setText(b.message);
            if (b.messageSize > 0) {
                message.setTextSize(TypedValue.COMPLEX_UNIT_SP, b.messageSize);
            }
            if (b.messageGravity != 0) {
                message.setGravity(b.messageGravity);
            }
            // contentMaxHeight is in pixels and only affects a message, not a custom view.
            if (b.contentMaxHeight > 0) {
                // A longer message scrolls inside this height.
                message.setMaxHeight(b.contentMaxHeight);
                message.setMovementMethod(new android.text.method.ScrollingMovementMethod());
            }
            // Padding uses -1 as its unset mark because 0 dp is a valid padding. The dp value is
            // converted to px and truncated, e.g. 16 dp at density 3 gives 48 px, while 2.5 dp at
            // density 1.5 gives 3.75, cut to 3; all four sides get the same value.
            if (b.messagePadding >= 0) {
                int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, b.messagePadding,
                        getContext().getResources().getDisplayMetrics());
                message.setPadding(px, px, px, px);
            }
        }
        // A view can have only one parent and addView throws if it already has one, so the view is
        // first detached. Building twice from one builder therefore moves the view into the newer
        // dialog.
        if (b.customView != null) {
            // A custom view replaces the buttons: it brings its own.
            if (b.customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) b.customView.getParent()).removeView(b.customView);
            }
            custom.setVisibility(View.VISIBLE);
            custom.addView(b.customView);
            buttons.setVisibility(View.GONE);
        }
        // Texts are set only when given; otherwise the layout's button texts stay. A text alone
        // doesn't show a button, because visibility is decided just below.
        if (b.negativeText != null) {
            negative.setText(b.negativeText);
        }
        if (b.positiveText != null) {
            positive.setText(b.positiveText);
        }
        // With a single button, the one that was set stays: the positive one, or the negative
        // (secondary) one when only that has a text or a listener.
        boolean onlyNegative = b.singleButton && b.positiveText == null && b.positiveListener == null
                && (b.negativeText != null || b.negativeListener != null);
        // Traced cases: with singleButton false, both buttons show. With singleButton and a
        // positive text, only the positive one shows. With singleButton and just negativeText
        // "Later", only the negative one shows. With singleButton and nothing set on either side,
        // only the positive one shows.
        negative.setVisibility(b.singleButton && !onlyNegative ? View.GONE : View.VISIBLE);
        positive.setVisibility(onlyNegative ? View.GONE : View.VISIBLE);
        // Only the positive button changes with the style; any other value leaves it as the layout
        // draws it.
        if (b.style == Builder.STYLE_WARNING) {
            positive.setBackgroundColor(0xFFF95644);
        }
        // Both the dimming and the re-enabling act on the button itself through postDelayed. A
        // delay of 0 or less leaves the button enabled at once.
        if (b.positiveDelay > 0) {
            // The positive button answers only after the delay, so a quick tap can't confirm.
            positive.setEnabled(false);
            positive.setAlpha(0.5f);
            positive.postDelayed(() -> {
                positive.setEnabled(true);
                positive.setAlpha(1f);
            }, b.positiveDelay);
        }
        // Each button dismisses first and then calls its listener with the clicked button view, so
        // the listener runs while the dialog is already closing, and a null listener only closes
        // it. The listener is read from the builder at click time, so one set on the builder after
        // build() still takes effect.
        negative.setOnClickListener(v -> {
            dismiss();
            if (b.negativeListener != null) {
                b.negativeListener.onClick(v);
            }
        });
        positive.setOnClickListener(v -> {
            dismiss();
            if (b.positiveListener != null) {
                b.positiveListener.onClick(v);
            }
        });

        // A radius above 0 replaces the root's background with a white rounded shape. The
        // transparent window background set below lets the cut corners show.
        if (b.cornerRadius > 0) {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(b.cornerRadius);
            root.setBackground(bg);
        }
        setContentView(root);
        setCancelable(b.cancelable);
        setCanceledOnTouchOutside(b.canceledOnTouchOutside);

        // When getWindow returns null, the window size, gravity and dim settings are all skipped.
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = window.getAttributes();
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            // A width above 0 is taken as pixels. Otherwise the width is four fifths of the
            // screen, multiplied before dividing so integer division loses less, e.g. 1080 px
            // gives 864, and 1081 gives 4324 / 5 = 864 as well.
            lp.width = b.width > 0 ? b.width : screenWidth * 4 / 5;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
            // Dimming is on by default. dimAmount uses -1 as its unset mark, since 0 is a valid
            // amount, and is set through NormalDialog.DialogBuilder.setDimAmount.
            if (b.dimEnabled) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                if (b.dimAmount >= 0) {
                    window.setDimAmount(b.dimAmount);
                }
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
    }

    /**
     * Each setter writes a protected field that apply() reads and returns this for chaining. The
     * many alias setters all end in one of these same fields, and subclass builders read and write
     * the fields directly.
     */
    public static class Builder {
        protected final Context context;
        protected CharSequence title;
        protected float titleSize;
        protected int titleGravity;
        protected CharSequence message;
        protected float messageSize;
        protected int messageGravity;
        /**
         * -1 marks "unset" here and for dimAmount, since 0 is meaningful for both. For sizes,
         * gravities, max height, width, radius, delay and style, the 0 default means keep the
         * layout's or window's own value.
         */
        protected float messagePadding = -1;
        protected int contentMaxHeight;
        protected View customView;
        protected CharSequence positiveText;
        protected CharSequence negativeText;
        protected View.OnClickListener positiveListener;
        protected View.OnClickListener negativeListener;
        protected boolean singleButton;
        protected boolean cancelable = true;
        protected boolean canceledOnTouchOutside = true;
        protected int width;
        protected float cornerRadius;
        protected boolean dimEnabled = true;
        protected float dimAmount = -1;
        protected long positiveDelay;
        protected int style;

        /**
         * Style of an alert whose confirmation can't be undone (log out, leave): the positive
         * button is red.
         */
        public static final int STYLE_WARNING = 1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * Resource variants resolve the string through the builder's context at call time and then
         * share the CharSequence setter; an unknown id makes getString throw.
         */
        public Builder setTitle(int titleRes) {
            return setTitle(context.getString(titleRes));
        }

        public Builder setTitleSize(float sp) {
            this.titleSize = sp;
            return this;
        }

        public Builder setTitleGravity(int gravity) {
            this.titleGravity = gravity;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int messageRes) {
            return setMessage(context.getString(messageRes));
        }

        /**
         * Another name for setMessage(int). setContent writes the message too, so whichever of
         * these is called later replaces the earlier one.
         */
        public Builder setMessageRes(int messageRes) {
            return setMessage(messageRes);
        }

        public Builder setContent(CharSequence content) {
            return setMessage(content);
        }

        public Builder setContent(int contentRes) {
            return setMessage(contentRes);
        }

        public Builder setContentSize(float sp) {
            this.messageSize = sp;
            return this;
        }

        public Builder setContentPadding(float dp) {
            this.messagePadding = dp;
            return this;
        }

        public Builder setMessageGravity(int gravity) {
            this.messageGravity = gravity;
            return this;
        }

        /**
         * Sets only the message's gravity; the title has its own through setTitleGravity.
         */
        public Builder setGravity(int gravity) {
            return setMessageGravity(gravity);
        }

        public Builder setCustomView(View view) {
            this.customView = view;
            return this;
        }

        public Builder setContentView(View view) {
            return setCustomView(view);
        }

        public Builder setView(View view) {
            return setCustomView(view);
        }

        public Builder setPositiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder setPositiveText(int textRes) {
            return setPositiveText(context.getString(textRes));
        }

        public Builder setRightButtonText(CharSequence text) {
            return setPositiveText(text);
        }

        public Builder setLeftButtonText(CharSequence text) {
            return setNegativeText(text);
        }

        /**
         * Takes pixels, not dp like setContentPadding, and has no effect when no message is set.
         */
        public Builder setContentMaxHeight(int heightPx) {
            this.contentMaxHeight = heightPx;
            return this;
        }

        public Builder setNegativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder setNegativeText(int textRes) {
            return setNegativeText(context.getString(textRes));
        }

        public Builder setPositiveListener(View.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        /**
         * Every positive, confirm and right listener alias stores into positiveListener, so
         * whichever is called last wins.
         */
        public Builder setOnPositiveClickListener(View.OnClickListener listener) {
            return setPositiveListener(listener);
        }

        public Builder setPositiveClickListener(View.OnClickListener listener) {
            return setPositiveListener(listener);
        }

        public Builder setConfirmListener(View.OnClickListener listener) {
            return setPositiveListener(listener);
        }

        public Builder setLeftButtonListener(View.OnClickListener listener) {
            return setNegativeListener(listener);
        }

        public Builder setRightButtonListener(View.OnClickListener listener) {
            return setPositiveListener(listener);
        }

        public Builder setConfirmText(int textRes) {
            return setPositiveText(textRes);
        }

        public Builder setOnConfirmClickListener(View.OnClickListener listener) {
            return setPositiveListener(listener);
        }

        public Builder setOnConfirmListener(View.OnClickListener listener) {
            return setPositiveListener(listener);
        }

        public Builder setCancelText(int textRes) {
            return setNegativeText(textRes);
        }

        public Builder setCancelListener(View.OnClickListener listener) {
            return setNegativeListener(listener);
        }

        /**
         * The margin in dp around the message, the same as its padding.
         */
        public Builder setContentMargin(float dp) {
            return setContentPadding(dp);
        }

        public Builder setNegativeListener(View.OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButtonText(int textRes) {
            return setPositiveText(textRes);
        }

        /**
         * The left button is the negative one, the right button the positive one.
         */
        public Builder setLeftText(CharSequence text) {
            return setNegativeText(text);
        }

        public Builder setLeftText(int textRes) {
            return setNegativeText(textRes);
        }

        public Builder setRightText(CharSequence text) {
            return setPositiveText(text);
        }

        public Builder setRightText(int textRes) {
            return setPositiveText(textRes);
        }

        public Builder setRightListener(View.OnClickListener listener) {
            return setPositiveListener(listener);
        }

        /**
         * Passing true makes the dialog single-button. Which button stays follows the rule in
         * apply(), so it can still be the negative one when only that was set.
         */
        public Builder setOnlyPositiveButton(boolean only) {
            return setSingleButton(only);
        }

        /**
         * The corner radius in px.
         */
        public Builder setRadius(float radiusPx) {
            return setCornerRadius(radiusPx);
        }

        /**
         * The positive button can be tapped only this many millis after the dialog shows.
         */
        public Builder setDelay(long millis) {
            this.positiveDelay = millis;
            return this;
        }

        public Builder setNegativeTextRes(int textRes) {
            return setNegativeText(textRes);
        }

        /**
         * Despite the name, it sets only the button text from a resource, not a listener;
         * setPositiveButton below works the same way.
         */
        public Builder setNegativeButton(int textRes) {
            return setNegativeText(textRes);
        }

        public Builder setPositiveButton(int textRes) {
            return setPositiveText(textRes);
        }

        /**
         * The second button (beside the confirm one) is the negative one.
         */
        public Builder setSecondaryText(int textRes) {
            return setNegativeText(textRes);
        }

        public Builder setSecondaryListener(View.OnClickListener listener) {
            return setNegativeListener(listener);
        }

        /**
         * 0 plain, {@link #STYLE_WARNING} red positive button.
         */
        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder setSingleButton(boolean single) {
            this.singleButton = single;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setWidth(int widthPx) {
            this.width = widthPx;
            return this;
        }

        public Builder setCornerRadius(float radiusPx) {
            this.cornerRadius = radiusPx;
            return this;
        }

        public Builder setDimEnabled(boolean dim) {
            this.dimEnabled = dim;
            return this;
        }

        /**
         * Each call makes a new dialog from the builder's current fields, and the builder stays
         * usable afterwards; a shared custom view moves to the newest dialog.
         */
        public CommonDialog build() {
            CommonDialog dialog = new CommonDialog(context);
            dialog.apply(this);
            return dialog;
        }

        public CommonDialog create() {
            return build();
        }
    }

    /**
     * The same builder under the name some screens use.
     */
    public static class DialogBuilder extends Builder {
        public DialogBuilder(Context context) {
            super(context);
        }
    }
}
