/*
 * Binds LiveGift items into grid cells for a MultiType list and reports taps to a
 * GiftClickListener. The binder fixes an index at construction and passes it to every holder it
 * binds. Each GiftViewHolder keeps the gift it last bound, so a tap reports that gift, the adapter
 * position, the count TextView and the stored index. The gift's isSelected flag decides whether
 * the count text or the corner-mark icon shows.
 */
package com.lormedex.social.itembinder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.social.gift.GiftClickListener;
import com.gj.basemodule.image.ImageLoaderFacade;
import com.gj.rong.R2;

import me.drakeet.multitype.ItemViewBinder;

import tv.zenlemex.core.util.UiUtils;

public class GiftItemBinder extends ItemViewBinder {

    // 用来计算礼物所在的位置
    private int spanCount = 0;
    /**
     * Passed unchanged into every bind call, so all cells bound by one binder report the same
     * index, whatever their adapter position.
     */
    private int position = 0;

    private GiftClickListener listener;
    private boolean selectable;

    public GiftItemBinder(GiftClickListener listener,
                          boolean selectable,
                          int spanCount, int position) {
        this.listener = listener;
        this.selectable = selectable;
        this.spanCount = spanCount;
        this.position = position;
    }

    @NonNull
    protected GiftViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R2.layout.item_live_gift_grid, parent, false);
        return new GiftViewHolder(root, listener, selectable, spanCount);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // Both casts assume the adapter registered this binder for LiveGift and that
        // onCreateViewHolder built the holder; any other item type fails with ClassCastException.
        bindGift((GiftViewHolder) holder, (LiveGift) item);
    }

    protected void bindGift(@NonNull GiftViewHolder holder, @NonNull LiveGift gift) {
        holder.bind(gift, position);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return createViewHolder(layoutInflater, viewGroup);
    }

    static class GiftViewHolder extends RecyclerView.ViewHolder {

        private LiveGift gift;
        private ImageView giftIcon;
        private TextView priceText;
        private TextView nameText;
        private boolean selectable;

        private ImageView typeIcon;
        private TextView countText;
        private RelativeLayout root;

        private int index = 0;// 注水之后的

        public GiftViewHolder(View itemView,final GiftClickListener listener,
                              boolean selectable, int spanCount) {
            super(itemView);
            this.selectable = selectable;
            typeIcon = itemView.findViewById(R2.id.iv_gift_type);
            giftIcon = itemView.findViewById(R2.id.iv_gift_icon);
            nameText = itemView.findViewById(R2.id.tv_gift_name);
            priceText = itemView.findViewById(R2.id.tv_gift_price);
            countText = itemView.findViewById(R2.id.tvItemGiftCount);
            root = itemView.findViewById(R2.id.root);
            // The listener is captured once per holder. Holders are recycled, so the gift and
            // index read at click time are whatever bind stored last.
            itemView.setOnClickListener(view -> onItemClick(listener, view));

        }

        private void onItemClick(GiftClickListener listener,View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the item has been
            // removed or the layout is still pending, so the listener may see -1 as position.
            listener.onGiftClick(getAdapterPosition(), gift, countText, index);
        }

        public void bind(LiveGift item, int index) {
            this.gift = item;
            this.index = index;
            // Package items, those with a non-empty pkgItemsetId, show the name and num through
            // the gift_count format string; all others show the bare name.
            if (!TextUtils.isEmpty(item.pkgItemsetId)){
                nameText.setText(UiUtils.getString(R2.string.gift_count, new Object[]{item.name, item.num}));
            }else {
                nameText.setText(item.name);
            }
            priceText.setText(UiUtils.getString(R2.string.gift_price, new Object[]{item.price}));
            String typeUrl = item.cornerMark;
            ImageLoaderFacade.getInstance().loadPlain(itemView.getContext(),giftIcon,item.imgPreview);
            // Selected gifts hide the corner mark with INVISIBLE, which keeps its layout space,
            // and show the count text. Unselected gifts hide the count and show the corner mark
            // only when a cornerMark URL exists, using GONE otherwise.
            if (item.isSelected) {
                typeIcon.setVisibility(View.INVISIBLE);
                countText.setVisibility(View.VISIBLE);
            } else {
                countText.setVisibility(View.INVISIBLE);
                if (TextUtils.isEmpty(typeUrl)) {
                    typeIcon.setVisibility(View.GONE);
                } else {
                    typeIcon.setVisibility(View.VISIBLE);
                    try {
                        Glide.with(typeIcon)
                                .load(typeUrl).into(typeIcon);
                    } catch (Exception e) {

                    }

                }
            }

            // Puts the gift's isSelected flag on the root view's selected state, so state-list
            // backgrounds on the cell follow the selection.
            root.setSelected(item.isSelected);

        }

    }

}
