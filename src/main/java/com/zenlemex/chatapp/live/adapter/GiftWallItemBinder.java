/*
 * Binds each ReceiveGift to a row of the gift wall, where the inflated item_gift_wall root is
 * itself the image view. onCreateViewHolder inflates the layout without attaching it, and each
 * bind loads the gift's img into that root.
 */
package com.zenlemex.chatapp.live.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.image.ImageLoaderFacade;
import com.llanyu.yll.R;
import com.zenlemex.chatapp.model.ReceiveGift;

import me.drakeet.multitype.ItemViewBinder;

/**
 * One gift of the gift wall on the live profile card (PersonInfoDialog): the gift's picture.
 */
public class GiftWallItemBinder extends ItemViewBinder<ReceiveGift, GiftWallItemBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_gift_wall, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ReceiveGift item) {
        // The cast holds only while the layout's root view is an ImageView; any other root throws
        // here.
        ImageLoaderFacade.getInstance().loadPlain(holder.itemView.getContext(), (ImageView) holder.itemView, item.img);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
