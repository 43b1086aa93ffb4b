/*
 * Shows gift quantity options in a fixed-size popup, one row per LiveGiftNum, using the list and
 * adapter that GiftPopupWindow provides. A row click dismisses the popup and then reports the
 * clicked option to the NumberClickListener given at construction. Each row shows a count and a
 * tag; an option with a null num hides the count, and targetPid "0" selects a different color pair
 * from the one used otherwise.
 */
package com.lormedex.social.gift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.live.model.LiveGiftNum;
import com.gj.rong.R2;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.util.UiUtils;

public class GiftNumberPopup extends GiftPopupWindow {

    private final NumberClickListener picker;

    public GiftNumberPopup(Context context, @NonNull NumberClickListener listener) {
        super(context);
        this.picker = listener;
    }

    @Override
    protected int[] getSize() {
        // Two values, 133 and 229 dp, each passed through dpToPx.
        return new int[] { UiUtils.dpToPx(133), UiUtils.dpToPx(229) };
    }

    @Override
    protected void configureList(@NonNull RecyclerView list, @NonNull MultiTypeAdapter adapter) {
        adapter.register(LiveGiftNum.class, new NumberAdapter(num -> onNumberClicked(num)));
    }

    private void onNumberClicked(LiveGiftNum num) {
        // The popup is asked to close before the callback runs, so a listener that opens a dialog
        // does so after the dismiss call.
        dismiss();
        picker.onItemClick(num);
    }


    interface NumberClickListener {
        void onItemClick(LiveGiftNum num);
    }

    private static final class NumberAdapter extends ItemViewBinder {

        private final NumberClickListener picker;

        public NumberAdapter(NumberClickListener picker) {
            this.picker = picker;
        }

        @NonNull
        @Override
        protected NumberViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return createNumberHolder(inflater, parent);
        }

        @NonNull
        protected NumberViewHolder createNumberHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new NumberViewHolder(
                    inflater.inflate(R2.layout.item_choose_gift_number, parent, false),
                    picker);
        }

        @Override
        protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
            // The binder is registered for LiveGiftNum only, so both casts hold for the items this
            // adapter receives.
            bindNumber((NumberViewHolder) holder, (LiveGiftNum) item);
        }

        protected void bindNumber(@NonNull NumberViewHolder holder, @NonNull LiveGiftNum item) {
            holder.bind(item);
        }

        static class NumberViewHolder extends RecyclerView.ViewHolder {

            private final TextView countView;
            private final TextView tagView;
            /**
             * Set on each bind so a recycled holder reports the option it now shows; it stays null
             * until the first bind.
             */
            private LiveGiftNum num;

            public NumberViewHolder(View itemView, NumberClickListener clickListener) {
                super(itemView);
                countView = itemView.findViewById(R2.id.tv_count);
                tagView = itemView.findViewById(R2.id.tv_tag);
                // One listener is made per holder at creation; the clicked option is read from num
                // at click time rather than captured here.
                itemView.setOnClickListener(v -> onItemClicked(clickListener, v));
            }

            private void onItemClicked(NumberClickListener clickListener, View v) {
                clickListener.onItemClick(num);
            }

            public void bind(LiveGiftNum item) {
                num = item;
                // A null num marks the custom entry, which shows only its tag.
                if (item.num == null) {
                    countView.setVisibility(View.GONE);
                } else {
                    countView.setVisibility(View.VISIBLE);
                    countView.setText(item.num);
                }
                tagView.setText(item.tag);
                // targetPid "0" gets separate colors for count and tag; any other value uses one
                // shared color for both.
                if ("0".equals(item.targetPid)) {
                    countView.setTextColor(UiUtils.getColorById(R2.color.a_text_color_333333));
                    tagView.setTextColor(UiUtils.getColorById(R2.color.a_text_color_666666));
                } else {
                    countView.setTextColor(UiUtils.getColorById(R2.color.a_text_color_ff0071));
                    tagView.setTextColor(UiUtils.getColorById(R2.color.a_text_color_ff0071));
                }
            }
        }
    }
}
