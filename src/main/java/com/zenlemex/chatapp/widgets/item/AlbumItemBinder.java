/*
 * Shows AlbumBean pictures in the shared item_profile_picture cell of a multitype list.
 * onCreateViewHolder inflates the cell and keeps its ImageView in ViewHolder. onBindViewHolder
 * loads the picture into that view and sends each tap, as an adapter position, to the
 * OnItemClickListener given to the constructor.
 */
package com.zenlemex.chatapp.widgets.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.image.ImageLoaderFacade;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.llanyu.yll.R;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A picture of a user's album in the profile's picture strip; a tap hands its position on.
 */
public class AlbumItemBinder extends ItemViewBinder<AlbumBean, AlbumItemBinder.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Every bound row's click lambda calls this one listener, so a binder built with null throws
     * on the first tap.
     */
    private final OnItemClickListener listener;

    public AlbumItemBinder(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_profile_picture, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull AlbumBean item) {
        // A picture that is still local has only its path.
        String url = item.getUrl() != null ? item.getUrl() : item.getPath();
        // Both drawable ids are the same default head picture, so whichever one the loader falls
        // back to, the cell looks the same.
        ImageLoaderFacade.getInstance().loadWithResourceIds(holder.itemView.getContext(), holder.picture, url,
                R.drawable.bg_head_default, R.drawable.bg_head_default);
        // getPosition is read when the tap happens, not at bind time, so the index stays correct
        // after rows above are inserted or removed without this row being rebound.
        holder.itemView.setOnClickListener(view -> listener.onItemClick(getPosition(holder)));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView picture;

        ViewHolder(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.ivPicture);
        }
    }
}
