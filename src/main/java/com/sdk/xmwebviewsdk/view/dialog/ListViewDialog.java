/*
 * Builds a non-cancelable dialog that lists strings under a title, with a cancel text. Callers set
 * the title, data and listeners on the Builder, then call onCreate. onCreate inflates the layout,
 * wires the list and cancel text to the listeners and returns a new dialog without showing it. An
 * item tap reports its position and the dialog to OnItemSelectListener without dismissing. The
 * cancel text runs the optional finish callback and then dismisses.
 */
package com.sdk.xmwebviewsdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sdk.xmwebviewsdk.R;
import com.sdk.xmwebviewsdk.adapter.CommonAdapter;
import com.sdk.xmwebviewsdk.adapter.CommonViewHolder;
import com.sdk.xmwebviewsdk.interf.OnFinishListener;
import com.sdk.xmwebviewsdk.interf.OnItemSelectListener;
import com.sdk.xmwebviewsdk.utils.CommonUtils;

import java.util.List;

public class ListViewDialog extends Dialog {
    public ListViewDialog(Context context) {
        super(context);
    }

    public ListViewDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Each setter returns this so calls can be chained. Any value left unset is null when onCreate
     * runs.
     */
    public static class Builder {
        private Context context;
        private OnItemSelectListener listener;
        private String title;
        private List<String> datas;
        private OnFinishListener finishListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the title.
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Set the datas.
         */
        public Builder setDatas(List<String> datas) {
            this.datas = datas;
            return this;
        }

        /**
         * Set the click listener that select the data.
         */
        public Builder setOnItemClickListener(OnItemSelectListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Set the click listener that cancel or other operations.
         */
        public Builder setOnFinishListener(OnFinishListener finishListener) {
            this.finishListener = finishListener;
            return this;
        }

        /**
         * DP to PX.
         */
        private int dip2px(float dp) {
            float density = context.getResources().getDisplayMetrics().density;
            return (int) (dp * density + 0.5F);
        }

        /**
         * Every call inflates a new view and returns a new, unshown dialog that the caller must
         * show. Both click handlers read the listener fields at click time, so a listener set
         * after onCreate still takes effect.
         */
        public ListViewDialog onCreate() {
            View mView = View.inflate(context, R.layout.dialog_listview, null);
            TextView tvTitleListViewDialog = mView.findViewById(R.id.tv_title_ListViewDialog);
            ListView mListViewDialogs = mView.findViewById(R.id.mListView_ListViewDialogs);
            TextView tvCancelListViewDialog = mView.findViewById(R.id.tv_cancel_ListViewDialog);

            tvTitleListViewDialog.setText(title);
            // Each row uses the item_tv_40 layout and shows one string from datas.
            mListViewDialogs.setAdapter(new MyListViewAdapter(context, datas, R.layout.item_tv_40));
            final ListViewDialog dialog = new ListViewDialog(context);
            dialog.setContentView(mView);
            // Back presses and outside touches do not close it, so it closes only when code
            // dismisses it, such as the cancel text handler.
            dialog.setCancelable(false);
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // The integer division runs first. On a 1080-pixel-wide screen, 1080 / 7 = 154 and
                // 154 * 5 = 770, slightly under five sevenths.
                lp.width = context.getResources().getDisplayMetrics().widthPixels / 7 * 5; // 宽度
                dialogWindow.setAttributes(lp);
            }

            mListViewDialogs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {
                        // The position indexes datas directly, and dismissing is left to the
                        // listener.
                        listener.onItemClick(position, dialog);
                    }
                }
            });

            tvCancelListViewDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finishListener != null) {
                        finishListener.onFinish();
                    }
                    // Dismiss comes after the callback, so onFinish runs while the dialog is still
                    // showing.
                    dialog.dismiss();
                }
            });
            return dialog;
        }

        private class MyListViewAdapter extends CommonAdapter<String> {
            public MyListViewAdapter(Context context, List<String> data, int layoutId) {
                super(context, data, layoutId);
            }

            @Override
            public void setView(CommonViewHolder viewHolder, int itemPosition, String s) {
                TextView tvTitleItemTv40 = viewHolder.getView(R.id.tv_title_item_tv_40);
                tvTitleItemTv40.setText(s);
                // Each time a row is bound, its text colour is set to the deep blue colour
                // resource.
                tvTitleItemTv40.setTextColor(CommonUtils.getColor(context, R.color.hollycrm_deepblue));
            }
        }
    }

}
