/*
 * Binds moment-update items in a RecyclerView list through the multitype ItemViewBinder contract.
 * The binder keeps a shared message list and user info that are set from outside. It copies both
 * into each holder before binding, so the holder can look at the previous list entry to decide
 * whether to show a time header. The holder fills the title, text, date and thumbnail from the
 * CustomDynamicMessage extra. A row click posts a moment-detail ClickMessage on RxBus for the
 * stored user.
 */
package com.gj.rong.itembinder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.image.ImageLoaderFacade;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.utils.DateUtils;
import com.gj.rong.R;
import com.gj.rong.bean.ClickMessage;
import com.gj.rong.message.CustomDynamicMessage;
import com.gj.rong.utils.DateFormatUtils;
import com.gj.rong.utils.MessageUtils;
import com.gj.basemodule.common.RxBus;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import tv.zenlemex.core.util.UiUtils;

public class DynamicMessageBinder extends ItemViewBinder {

    /**
     * Three minutes in milliseconds (3 × 60 × 1000 = 180,000), the gap passed to
     * DateFormatUtils.isGapExceeded when deciding whether a row shows its time header.
     */
    private static final int TIME_GAP = 3 * 60 * 1000;

    /**
     * Full adapter list; the holder indexes it by adapter position to find the preceding entry, so
     * it must be the same list the adapter displays.
     */
    private List<Object> messages;
    /**
     * User whose uid and nickname go into the click event; copied into every holder on bind.
     */
    private IMUserInfo userInfo;

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // The cast holds because onCreateViewHolder only produces DynamicMessageViewHolder.
        bindDynamicHolder((DynamicMessageViewHolder) holder, item);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected DynamicMessageViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new DynamicMessageBinder.DynamicMessageViewHolder(inflater.inflate(R.layout.item_rong_dynamic_message, parent, false));
    }

    protected void bindDynamicHolder(@NonNull DynamicMessageViewHolder holder, @NonNull Object item) {
        // 审核模式下隐藏
        if (AppConfig.getInstance().isCheckMode()) {
            holder.itemView.setVisibility(View.GONE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
        }
        // The list and user are copied before bind because bind calls bindTime, which reads
        // messages, and the click handler reads userInfo; binding first would use the previous
        // bind's values or null.
        holder.setMessages(messages);
        holder.setUserInfo(userInfo);
        holder.bind(item);
    }

    public void setMessages(List<Object> messages) {
        this.messages = messages;
    }

    public void setUserInfo(IMUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    static class DynamicMessageViewHolder extends RecyclerView.ViewHolder {

        Object item;

        TextView titleView;
        TextView contentView;
        TextView dateView;
        TextView timeView;
        ImageView videoIcon;
        CornerImageView avatarView;

        /**
         * Holder copies of the binder's list and user, refreshed on every bind.
         */
        private List<Object> messages;
        private IMUserInfo userInfo;

        public DynamicMessageViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
            contentView = itemView.findViewById(R.id.tvContent);
            dateView = itemView.findViewById(R.id.tvDate);
            timeView = itemView.findViewById(R.id.tvTime);
            videoIcon = itemView.findViewById(R.id.ivVideo);
            avatarView = itemView.findViewById(R.id.civAvatar);

            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            // Taps that UiUtils.isRapidCall flags as repeated are ignored.
            if (UiUtils.isRapidCall()) {
                return;
            }
            // The event is built from the holder's userInfo, not from the bound item, so every row
            // opens the same user's moment detail.
            ClickMessage message = ClickMessage.createMomentDetail(userInfo.uid, userInfo.nickname);
            RxBus.getInstance().send(message);
        }

        public void setMessages(List<Object> messages) {
            this.messages = messages;
        }

        public void bind(Object item) {
            this.item = item;
            // Expects the item's content to be a CustomDynamicMessage; any other content type
            // would fail this cast.
            CustomDynamicMessage content = (CustomDynamicMessage) MessageUtils.toMessageContent(item);
            if (TextUtils.isEmpty(content.getExtra().content)) {
                contentView.setText(R.string.dynamic_other_no_content);
            } else {
                contentView.setText(content.getExtra().content);
            }
            // addTime is multiplied by 1000, treating it as seconds; e.g. 1,700,000,000 becomes
            // 1,700,000,000,000 ms before being formatted as month-day hour:minute.
            dateView.setText(DateUtils.formatTimestamp(content.getExtra().addTime * 1000L, "MM-dd HH:mm"));
            titleView.setText(R.string.dynamic_other_new);
            bindTime(item);
            // For momentType 2 the video badge is shown and the video thumbnail is used; if it is
            // missing, the default image is shown instead.
            if (content.getExtra().momentType == 2) {
                videoIcon.setVisibility(View.VISIBLE);
                if (content.getExtra().videoInfo != null && !TextUtils.isEmpty(content.getExtra().videoInfo.thumbUrl)) {
                    ImageLoaderFacade.getInstance().loadWithResourceIds(avatarView.getContext(), avatarView, content.getExtra().videoInfo.thumbUrl, R.drawable.bg_head_default, R.drawable.bg_head_default);
                } else {
                    avatarView.setImageResource(R.drawable.bg_head_default);
                }
            } else {
                videoIcon.setVisibility(View.GONE);
                // Other moment types hide the badge and load the extra's thumbnail, with the
                // default head image as both fallback resources passed to the loader.
                ImageLoaderFacade.getInstance().loadWithResourceIds(avatarView.getContext(), avatarView, content.getExtra().thumbnail, R.drawable.bg_head_default, R.drawable.bg_head_default);
            }
        }

        /**
         * The first row always shows its time header; a later row shows it only when isGapExceeded
         * reports that the gap to the previous list entry passes TIME_GAP. For example, timestamps
         * of 1000 s and 1100 s become 1,000,000 and 1,100,000 ms and are checked against 180,000
         * ms.
         */
        private void bindTime(Object item) {
            try {
                Object previousItem = null;
                if (getAdapterPosition() != 0) {
                    previousItem = messages.get(getAdapterPosition() - 1);
                }

                long time1 = 0;
                // Entries that are not V2TIMMessage keep time 0; V2TIMMessage timestamps are
                // scaled from seconds to milliseconds.
                if (item instanceof V2TIMMessage) {
                    time1 = ((V2TIMMessage) item).getTimestamp() * 1000L;
                }
                long time2 = 0;
                if (null != previousItem) {
                    if (previousItem instanceof V2TIMMessage) {
                        time2 = ((V2TIMMessage) previousItem).getTimestamp() * 1000L;
                    }
                    if (DateFormatUtils.isGapExceeded(time1, time2, TIME_GAP)) {
                        timeView.setVisibility(View.VISIBLE);
                        timeView.setText(DateFormatUtils.formatSmartWithTime(time1, UiUtils.getContext()));
                    } else {
                        timeView.setVisibility(View.GONE);
                    }
                } else {
                    timeView.setVisibility(View.VISIBLE);
                    timeView.setText(DateFormatUtils.formatSmartWithTime(time1, UiUtils.getContext()));
                }
            } catch (Exception e) {
                timeView.setVisibility(View.GONE);
            }
        }

        public void setUserInfo(IMUserInfo userInfo) {
            this.userInfo = userInfo;
        }
    }
}
