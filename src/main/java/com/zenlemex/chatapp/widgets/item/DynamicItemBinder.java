/*
 * Shows moment pictures, given as plain url strings, in the same item_profile_picture cell that
 * AlbumItemBinder uses, with the default head drawable as the fallback. Every cell shares the one
 * Runnable given to the constructor, so a tap never says which picture was hit.
 */
package com.zenlemex.chatapp.widgets.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.image.ImageLoaderFacade;
import com.llanyu.yll.R;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A picture of a user's moments in the profile's moments strip (the url of the picture); any tap
 * opens the user's moments.
 */
public class DynamicItemBinder extends ItemViewBinder<String, DynamicItemBinder.ViewHolder> {

    private final Runnable onClick;

    public DynamicItemBinder(Runnable onClick) {
        this.onClick = onClick;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_profile_picture, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull String url) {
        ImageLoaderFacade.getInstance().loadWithResourceIds(holder.itemView.getContext(), holder.picture, url,
                R.drawable.bg_head_default, R.drawable.bg_head_default);
        // The lambda captures only onClick, not the url or position, so every cell in the strip
        // does exactly the same thing when tapped.
        holder.itemView.setOnClickListener(view -> onClick.run());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView picture;

        ViewHolder(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.ivPicture);
        }
    }
}
