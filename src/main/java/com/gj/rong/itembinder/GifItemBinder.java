/*
 * Displays one GIF pick per row in a multitype RecyclerView list. onCreateViewHolder inflates
 * item_chat_gif into a GifViewHolder. onBindViewHolder casts the item to PicInfo, loads its pic
 * into the corner thumbnail with a default placeholder and error image, shows the hot badge when
 * the pic is selected, and forwards row taps to the listener.
 */
package com.gj.rong.itembinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.rong.R;
import com.gj.rong.model.PicInfo;
import tv.zenlemex.core.image.ImageManager;

public class GifItemBinder extends me.drakeet.multitype.ItemViewBinder {
    /**
     * Optional; when null, taps on a row are ignored.
     */
    private GifClickListener listener;

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // Items registered for this binder must be PicInfo and holders must come from
        // createHolder, or these casts throw ClassCastException.
        bindHolder((GifViewHolder) holder, (PicInfo) item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    public GifItemBinder(GifClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    protected GifViewHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new GifViewHolder(inflater.inflate(R.layout.item_chat_gif, parent, false));
    }

    protected void bindHolder(@NonNull GifViewHolder holder, @NonNull PicInfo pic) {
        holder.bind(pic);
        // The click lambda captures this bind's PicInfo and each rebind replaces it, so a recycled
        // row reports the item it currently shows.
        holder.itemView.setOnClickListener(v -> onItemClicked(pic, v));
    }

    private void onItemClicked(PicInfo picInfo, View view) {
        if (listener != null) {
            listener.onItemClick(picInfo);
        }
    }

    public interface GifClickListener {
        void onItemClick(PicInfo picInfo);
    }

    static class GifViewHolder extends RecyclerView.ViewHolder {
        CornerImageView thumbnail;
        ImageView       hotBadge;

        GifViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.civGif);
            hotBadge = view.findViewById(R.id.ivGifHot);
        }

        public void bind(PicInfo gifBean) {
            ImageManager.getInstance().newRequest()
                    .placeholder(R.drawable.bg_head_default)
                    .error(R.drawable.bg_head_default)
                    .load(gifBean.pic)
                    .into(itemView.getContext(), thumbnail);
            // Both branches set visibility because recycled holders keep the previous row's badge
            // state.
            if (gifBean.selected) {
                hotBadge.setVisibility(View.VISIBLE);
            } else {
                hotBadge.setVisibility(View.GONE);
            }
        }
    }
}
