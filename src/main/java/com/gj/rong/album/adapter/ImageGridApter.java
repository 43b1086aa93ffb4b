/*
 * Shows image thumbnails in a grid and reports taps along with the tapped bean. The list starts
 * null and is filled through addData. Each cell is sized from the screen width, loads its
 * thumbnail at 100dp square, and gets a new click listener on every bind.
 */
package com.gj.rong.album.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.rong.R2;
import com.gj.rong.album.bean.ImageFolderBean;

import java.io.File;

import tv.zenlemex.core.image.ImageManager;
import tv.zenlemex.core.util.UiUtils;

public class ImageGridApter extends BaseRecyclerAdapter<ImageFolderBean, RecyclerView.ViewHolder> {

    public ImageGridApter(Context context) {
        // getItemCount stays 0 until addData supplies a list.
        super(context, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View contactsLayout = inflater.inflate(R2.layout.rong_album_photo_grid_item, parent, false);
        return new GridViewHolder(contactsLayout);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GridViewHolder gridHolder = (GridViewHolder) holder;
        ImageFolderBean model = data.get(position);
        // Records on the bean the position this holder is bound at.
        model.position = gridHolder.getAdapterPosition();

        // Loads at 100dp by 100dp converted to pixels.
        ImageManager.getInstance().newRequest().load(new File(model.thumbnailsPath)).width(UiUtils.dpToPx(100)).height(UiUtils.dpToPx(100)).into(context, gridHolder.thumbView);

        // The position is captured now, and each rebind replaces the listener, so recycled cells
        // report their new item.
        setItemClick(gridHolder.itemView, gridHolder.getAdapterPosition());
    }

    private void setItemClick(View itemView, int position) {

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (itemClickListener != null) {
                    // Sends the bean at the captured position; ImageSelectActivity reads its uri.
                    itemClickListener.onItemClickWithData(v, position, data.get(position));
                }

            }
        });
    }

    private class GridViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbView;

        public GridViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R2.id.iv_pic);
            // The full screen width in pixels, taken from the system display metrics.
            int px = Resources.getSystem().getDisplayMetrics().widthPixels;
            // Removes 2dp on each side of the three cells, e.g. 1080px with dpToPx(2)=6 gives 1080
            // - 36 = 1044.
            int pic_witdh = (px - UiUtils.dpToPx(2) * 2 * 3);
            // Height is a third of that width, e.g. 1044 / 3 = 348px, so cells are close to
            // square.
            thumbView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, pic_witdh / 3));
        }
    }
}
