/*
 * Turns the menu popup into a full-width sheet shown at the bottom of a live room's window. Its
 * share, manage, beauty, reversal, PK and push-quality entries all report to one shared click
 * listener, and setters show or hide individual entries and their badge icons.
 */
package com.zenlemex.chatapp.live.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.llanyu.yll.R;

public class LiveRoomMenu extends LiveMenuPopup {

    TextView shareText;
    TextView manageText;
    TextView beautyText;
    TextView reversalText;
    TextView pkText;
    ImageView pkNewIcon;
    ImageView qualityIcon;
    TextView pushQualityText;

    View shareParent;

    public LiveRoomMenu(Activity activity) {
        // Chains to the layout constructor first so that rootView is inflated before the lookups.
        // The width set afterwards overrides the parent's wrap-content default.
        this(activity, R.layout.view_live_room_menu);
        shareParent = rootView.findViewById(R.id.vShareParent);
        shareText = (TextView) rootView.findViewById(R.id.tv_menu_share);
        manageText = (TextView) rootView.findViewById(R.id.tv_menu_manage);
        beautyText = (TextView) rootView.findViewById(R.id.tv_menu_beauty);
        reversalText = (TextView) rootView.findViewById(R.id.tv_menu_reversal);
        pkText = (TextView) rootView.findViewById(R.id.tv_menu_pk);
        pkNewIcon = (ImageView) rootView.findViewById(R.id.iv_menu_pk_new);
        qualityIcon = (ImageView) rootView.findViewById(R.id.iv_menu_quality);
        pushQualityText = (TextView) rootView.findViewById(R.id.tv_push_quality);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.popwindow_live_filter);
    }

    /**
     * When called directly, this skips the view lookups, so the fields stay null and the setters
     * that touch them cannot be used; only shareParent is null-checked.
     */
    public LiveRoomMenu(Activity activity, int layoutId) {

        super(activity, layoutId);

    }

    /**
     * Unlike setChildClickListener, the listener is set directly, so a tap does not dismiss the
     * menu. The listener must tell entries apart by view id and close the menu itself if needed.
     */
    public void setMenuClickListener(View.OnClickListener listener) {

        shareText.setOnClickListener(listener);
        manageText.setOnClickListener(listener);
        beautyText.setOnClickListener(listener);
        reversalText.setOnClickListener(listener);
        pkText.setOnClickListener(listener);
        pushQualityText.setOnClickListener(listener);
    }

    @Override
    public void toggle(View anchor) {
        if (!isShowing()) {
            // Pinned to the bottom edge of the window instead of dropping below the anchor; the
            // anchor only supplies the window to attach to.
            showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
            onShown();
        } else {
            dismiss();
        }
    }

    private void onShown() {

    }

    public void setManageVisible(boolean visible) {

    }

    public void setBeautyVisible(boolean visible) {
        if (visible) {
            beautyText.setVisibility(View.VISIBLE);
        } else {
            beautyText.setVisibility(View.GONE);
        }
    }

    /**
     * Hiding PK also hides its new badge, but showing PK leaves the badge as it was, since
     * setPkNewVisible controls the badge separately.
     */
    public void setPkVisible(boolean visible) {
        if (visible) {
            pkText.setVisibility(View.VISIBLE);
        } else {
            pkText.setVisibility(View.GONE);
            pkNewIcon.setVisibility(View.GONE);
        }
    }

    public void setPkNewVisible(boolean visible) {
        if (visible) {
            pkNewIcon.setVisibility(View.VISIBLE);
        } else {
            pkNewIcon.setVisibility(View.GONE);
        }
    }

    public void setQualityVisible(boolean visible) {
        if (visible) {
            qualityIcon.setVisibility(View.VISIBLE);
        } else {
            qualityIcon.setVisibility(View.GONE);
        }
    }

    public void setReversalVisible(boolean visible) {
    }

    public void setShareVisible(boolean visible) {
        // Null-checked because only the activity-only constructor assigns shareParent.
        if (shareParent != null) {
            shareParent.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
