/*
 * Renders a ranked list of users as rows inside a container, hides the whole view when the list is
 * null or empty, and forwards taps on the title or on a row to one listener. setData rebuilds
 * every row from scratch. Each row shows a medal image for the first three positions and a number
 * from the fourth onward, plus a ring and badges chosen from the user's level. Title taps and row
 * taps share one timestamp, so a tap that comes within 800 ms of any earlier tap is dropped.
 */
package com.zenlemex.chatapp.friends.otheruser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lormedex.calridex.common.ExtensionsKt;
import com.gj.basemodule.image.ImageLoaderFacade;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.ui.widget.RoundCornerLayout;
import com.zenlemex.chatapp.friends.model.FamiliarRankBean;
import com.llanyu.yll.R;

import java.util.List;

import tv.zenlemex.core.util.UiUtils;

public class OtherFamiliarRankView extends FrameLayout {

    /**
     * setData clears this container before adding rows, so repeated calls replace the rows instead
     * of stacking them.
     */
    private LinearLayout itemContainer;

    private OnItemClickListener itemClickListener;
    /**
     * Title and row clicks share this value, and it is updated on every tap, including ignored
     * ones. Taps at 0, 500 and 1000 ms therefore fire only the first. The initial 0 lets the first
     * tap through.
     */
    private long lastClickTime;

    public OtherFamiliarRankView(@NonNull Context context) {
        super(context);
        initView();
    }

    public OtherFamiliarRankView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OtherFamiliarRankView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the layout attached to this frame before looking up ids. All three constructors
     * call it, so the row container and the title click exist however the view is created.
     */
    private void initView() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.view_other_familiar_rank, this);
        itemContainer = findViewById(R.id.llItem);
        findViewById(R.id.llTitle).setOnClickListener(this::onTitleClick);
    }

    private void onTitleClick(View v) {
        // Example: a tap at t=1000 fires, and a tap at t=1500 is dropped because 500 is not
        // greater than 800. A null listener only refreshes the timestamp.
        if (itemClickListener != null && System.currentTimeMillis() - lastClickTime > 800) {
            itemClickListener.onTitleClick();
        }
        lastClickTime = System.currentTimeMillis();
    }

    /**
     * Rows follow list order, so index i is shown as rank i+1.
     */
    public void setData(List<FamiliarRankBean> data) {
        // The clear runs before the empty check, so an empty or null list also removes the old
        // rows before the view is hidden.
        itemContainer.removeAllViews();
        if (data == null || data.size() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        for (int i = 0; i < data.size(); i++) {
            FamiliarRankBean bean = data.get(i);
            // The row is inflated unattached, so the addView at the end of the loop can supply its
            // own layout params.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_familiar_rank2, itemContainer, false);
            ImageView ivRank = view.findViewById(R.id.ivRank);
            CornerImageView ivAvatar = view.findViewById(R.id.ivAvatar);
            TextView tvRank = view.findViewById(R.id.tvRank);
            TextView tvNickName = view.findViewById(R.id.tvNickName);
            TextView tvValue = view.findViewById(R.id.tvValue);
            ImageView ivAngel = view.findViewById(R.id.ivAngel);
            RoundCornerLayout avatarParent = view.findViewById(R.id.vAvatarParent);
            ImageView ivIntimacyLevel = view.findViewById(R.id.ivIntimacyLevel);
            ImageLoaderFacade.getInstance()
                    .loadWithResourceIds(getContext(), ivAvatar, bean.getHeadPic(),
                            R.drawable.bg_head_default, R.drawable.bg_head_default);
            // Indices 0 to 2 get medal images in order. From index 3 the medal is hidden and the
            // text shows the rank, so i=3 shows "4".
            if (i < 3) {
                ivRank.setVisibility(VISIBLE);
                tvRank.setVisibility(GONE);
                if (i == 0) {
                    ivRank.setImageResource(R.drawable.icon_others_list_1);
                } else if (i == 1) {
                    ivRank.setImageResource(R.drawable.icon_others_list_2);
                } else {
                    ivRank.setImageResource(R.drawable.icon_others_list_3);
                }
            } else {
                ivRank.setVisibility(GONE);
                tvRank.setVisibility(VISIBLE);
                tvRank.setText(Integer.toString(i + 1));
            }
            // Each lambda captures its own row's bean, so a tap reports that row's uid.
            view.setOnClickListener(v -> onItemClick(bean, v));
            int intimacyLevel = bean.intimacyLevel;
            // For angel rows, the level returned by limit with bounds 1 and 8 is appended to
            // resource names to pick the stroke color and the guard icon. The value text also
            // shows the value cast to int and the day count.
            if (bean.isUserIsAngel()) {
                int tempLevel = ExtensionsKt.limit(intimacyLevel, 1, 8);
                avatarParent.setShowStroke(true);
                avatarParent.setStrokeColor(UiUtils.getColorByName("color_intimacy_level_" + tempLevel));
                ivAngel.setVisibility(VISIBLE);
                ivAngel.setImageResource(UiUtils.getDrawableId("icon_others_guard" + tempLevel));
                tvValue.setText(UiUtils.getFormattedString(R.string.exclusive_days2, (int) bean.getValue(), UiUtils.getString(R.string.have_exclusive), bean.getDays()));
            } else {
                avatarParent.setShowStroke(false);
                ivIntimacyLevel.setVisibility(GONE);
                // INVISIBLE keeps the icon's space reserved, unlike GONE.
                ivAngel.setVisibility(INVISIBLE);
                tvValue.setText(String.format(UiUtils.getString(R.string.familier_rank_value2), Long.toString(bean.getValue())));
            }
            // This check runs for angel and non-angel rows alike. Any positive level shows a "qm"
            // badge, and zero or a negative level hides it.
            if (intimacyLevel > 0) {
                int tempLevel = ExtensionsKt.limit(intimacyLevel, 1, 8);
                ivIntimacyLevel.setVisibility(VISIBLE);
                ivIntimacyLevel.setImageResource(UiUtils.getDrawableId("qm" + tempLevel));
            } else {
                ivIntimacyLevel.setVisibility(GONE);
            }
            tvNickName.setText(bean.getNickname());
            // Each row spans the container's full width and wraps its content height.
            itemContainer.addView(view, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ));
        }
    }

    private void onItemClick(FamiliarRankBean bean, View view) {
        // Uses the same 800 ms window and shared timestamp as title taps.
        if (itemClickListener != null && System.currentTimeMillis() - lastClickTime > 800) {
            itemClickListener.onItemClick(bean.getUid());
        }
        lastClickTime = System.currentTimeMillis();
    }

    /**
     * May be null or replaced at any time. Taps then only update the timestamp.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onTitleClick();

        void onItemClick(String uid);
    }
}
