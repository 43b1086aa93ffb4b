/*
 * Builds a full-width popup menu for managing a room, with a title entry, a ban toggle and a
 * cancel entry. The constructor inflates and wires the view. Callers then set the ban label and
 * title visibility before showing it, and receive title and ban taps through one
 * View.OnClickListener. Every entry dismisses the popup; cancel does nothing more.
 */
package com.zenlemex.chatapp.live.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gj.basemodule.common.AppConfig;
import com.llanyu.yll.R;

/**
 * 房间管理对话框
 */
public class LiveManageDialog extends PopupWindow implements View.OnClickListener {
    private View.OnClickListener clickListener;

    private TextView titleView;

    private View dividerView;

    private TextView banText;
    public LiveManageDialog(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_live_manage, null);
        titleView = view.findViewById(R.id.dialog_tv_ti);
        dividerView = view.findViewById(R.id.dialog_line_1);
        banText = view.findViewById(R.id.dialog_tv_banned);

        titleView.setOnClickListener(this);
        banText.setOnClickListener(this);
        view.findViewById(R.id.dialog_tv_cancel).setOnClickListener(this);

        setContentView(view);

        // A non-null background together with setOutsideTouchable lets a touch outside the popup
        // dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        // Focusable lets the popup take key events such as back, which dismisses it.
        setFocusable(true);

        setOutsideTouchable(true);
        setTouchable(true);

        setAnimationStyle(R.style.popwindow_live_filter);
    }

    /**
     * When ban is true the entry offers to lift the ban. Otherwise the label shows
     * AppConfig.banTime in whole hours by integer division: 7200 gives 2, and 5400 truncates to 1.
     */
    public void setBanState(boolean ban) {
        if (!ban) {
            banText.setText("禁言" + (AppConfig.getInstance().banTime / 3600) + "小时");
        } else {
            banText.setText("取消禁言");
        }
    }

    public void setTitleVisible(boolean visible) {
        if (visible) {
            titleView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
    }

    public void updateTitleVisibility(String creatorId, boolean isVideoLive) {
        // The creator id is compared with equals on the literal strings 2, 6 and 7, so a null id
        // simply counts as no match. The isVideoLive flag alone is enough to show the title and
        // its divider.
        if ("2".equals(creatorId) || "6".equals(creatorId) || "7".equals(creatorId) || isVideoLive) {
            titleView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_tv_ti:
            case R.id.dialog_tv_banned:
                dismiss();
                // The listener receives the tapped view and must branch on its id to tell the
                // title entry from the ban entry.
                if (clickListener != null) clickListener.onClick(view);
                break;
            case R.id.dialog_tv_cancel:
                dismiss();
                break;
        }
    }
}
