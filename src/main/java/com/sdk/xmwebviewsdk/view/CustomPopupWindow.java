/*
 * Shows a full-screen popup with a title, a list of PopupItem rows and a cancel button. Each row
 * shows a title and a description. The constructors store the title, items and callbacks before
 * calling initView, which reads them to inflate and fill the content view. A row tap passes its
 * position and this window to the item listener without dismissing, so the listener decides
 * whether to close it. The cancel button runs the optional cancel callback and then always
 * dismisses.
 */
package com.sdk.xmwebviewsdk.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.xmwebviewsdk.R;
import com.sdk.xmwebviewsdk.adapter.CommonAdapter;
import com.sdk.xmwebviewsdk.adapter.CommonViewHolder;
import com.sdk.xmwebviewsdk.interf.OnCancelClickListener;
import com.sdk.xmwebviewsdk.interf.OnItemPopupWindowClickListener;
import com.sdk.xmwebviewsdk.resource.PopupItem;

import java.util.List;

public class CustomPopupWindow extends PopupWindow {
    /**
     * Set only by the five-argument constructor. It stays null otherwise, and then the cancel
     * button just dismisses.
     */
    private OnCancelClickListener onCancelClickListener;
    private List<PopupItem> popupItems;
    private String title;
    private OnItemPopupWindowClickListener listener;

    /**
     * All fields must be assigned before initView, because it builds the title and the adapter
     * from them.
     */
    public CustomPopupWindow(Context context, String title, List<PopupItem> popupItems, OnItemPopupWindowClickListener listener) {
        this.title = title;
        this.popupItems = popupItems;
        this.listener = listener;
        initView(context);
    }

    public CustomPopupWindow(Context context, String title, List<PopupItem> popupItems, OnItemPopupWindowClickListener listener, OnCancelClickListener onCancelClickListener) {
        this.title = title;
        this.popupItems = popupItems;
        this.listener = listener;
        this.onCancelClickListener = onCancelClickListener;
        initView(context);
    }

    private void initView(Context context) {
        View contentView = View.inflate(context, R.layout.popupwindow_custom, null);
        RelativeLayout rlPopupwindowCustom = contentView.findViewById(R.id.rl_popupwindow_custom);
        TextView tvTitlePopupwindowCustom = contentView.findViewById(R.id.tv_title_popupwindow_custom);
        ListView mListViewPopupwindowCustom = contentView.findViewById(R.id.mListView_popupwindow_custom);
        Button btCancelPopupwindowCustom = contentView.findViewById(R.id.bt_cancel_popupwindow_custom);

        tvTitlePopupwindowCustom.setText(title);
        // The adapter fills rows from popupItems in list order, so the position later given to the
        // item listener is an index into that same list.
        mListViewPopupwindowCustom.setAdapter(new MyListViewAdapter(context, popupItems, R.layout.item_popupwindow_custom));
        mListViewPopupwindowCustom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // Passing the window lets the listener call dismiss; nothing here closes the
                    // popup after an item tap.
                    listener.onItemClick(position, CustomPopupWindow.this);
                }
            }
        });

        btCancelPopupwindowCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancelClickListener != null) {
                    onCancelClickListener.onCancelClick();
                }
                // Runs after the callback, so the cancel callback sees the window still showing.
                dismiss();
            }
        });
        this.setContentView(contentView);
        // With both sizes set to MATCH_PARENT, the popup fills the whole available area rather
        // than wrapping its content.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // An empty drawable gives the window a background, which PopupWindow needs on older
        // platform versions for setOutsideTouchable to act on outside touches.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
    }

    private class MyListViewAdapter extends CommonAdapter<PopupItem> {
        public MyListViewAdapter(Context context, List<PopupItem> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void setView(CommonViewHolder viewHolder, int itemPosition, PopupItem popupItem) {
            TextView tvTitleItemPopupwindowCustom = viewHolder.getView(R.id.tv_title_item_popupwindow_custom);
            TextView tvDescItemPopupwindowCustom = viewHolder.getView(R.id.tv_desc_item_popupwindow_custom);

            tvTitleItemPopupwindowCustom.setText(popupItem.getTitle());
            tvDescItemPopupwindowCustom.setText(popupItem.getDesc());
        }
    }
}
