/*
 * Wraps a Dialog around a layout inflated once in the constructor. Callers look up views with
 * findView, attach click handlers that close the dialog before running, and then call show, which
 * attaches the layout. A dismissal is passed on to any listener set with setOnDismissListener.
 */
package cn.lormedex.calridex.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.gj.basemodule.R;

public class BaseDialog {

    protected Context context;
    protected Dialog dialog;
    protected View contentView;
    protected DialogInterface.OnDismissListener dismissListener;
    public BaseDialog(Context context, int layoutId) {
        // Only the application context is kept in the field; inflation and the Dialog itself use
        // the caller's context.
        this.context = context.getApplicationContext();
        contentView = View.inflate(context, layoutId, null);
        dialog = new Dialog(context, R.style.base_dialog);
        // Registered once here, so a listener set later through setOnDismissListener still gets
        // dismissals, including those caused by DismissOnClickListener.
        dialog.setOnDismissListener(dialog -> {
            BaseDialog.this.onDismiss(dialog);
        });
    }

    private void onDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onDismiss(this.dialog);
        }
    }

    public void setViewClickListener(int viewId, View.OnClickListener listener) {
        View view = contentView.findViewById(viewId);
        // The wrapper closes the dialog first and then runs the caller's listener.
        view.setOnClickListener(new DismissOnClickListener(listener));
    }

    public View findView(int viewId) {
        return contentView.findViewById(viewId);
    }

    public Dialog show() {
        // The content view is attached on each show, so views found and configured before this
        // call are what appears.
        dialog.setContentView(contentView);
        dialog.show();
        return dialog;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public class DismissOnClickListener implements View.OnClickListener {
        private View.OnClickListener clickListener;
        /**
         * Public flag; when false, a click leaves the dialog open but still runs the wrapped
         * listener.
         */
        public boolean dismissOnClick = true;

        public DismissOnClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;

        }

        @Override
        public void onClick(View v) {
            if(null != dialog && dismissOnClick) {
                dialog.dismiss();
            }
            if(null != clickListener) {
                clickListener.onClick(v);
            }
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
