/*
 * Binds each folder bean to a card row showing the folder name, the picture count in parentheses
 * and a thumbnail loaded from a file. A click on the card reports the holder's current adapter
 * position through onItemClick. The list is the one the caller passed in, so the caller's changes
 * show once it calls notifyDataSetChanged.
 */
package com.gj.rong.album.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gj.rong.R2;
import com.gj.rong.album.bean.ImageFolderBean;

import java.io.File;
import java.util.List;

import tv.zenlemex.core.image.ImageManager;

/**
 * 照片选择文件夹
 */
public class ImageFolderAdapter extends BaseRecyclerAdapter<ImageFolderBean, RecyclerView.ViewHolder> {

    public ImageFolderAdapter(Context context, List<ImageFolderBean> data) {
        super(context, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every holder comes from createFolderViewHolder, so onBindViewHolder can cast to
        // PhotoFolderViewHolder.
        return createFolderViewHolder(parent, viewType);
    }

    /**
     * 文件夹
     */
    public PhotoFolderViewHolder createFolderViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View contactsLayout = inflater.inflate(R2.layout.album_photo_folder_item, parent, false);
        return new PhotoFolderViewHolder(contactsLayout);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PhotoFolderViewHolder folderHolder = (PhotoFolderViewHolder) holder;

        ImageFolderBean model = data.get(position);
        folderHolder.nameView.setText(model.fileName);
        // pisNum 12 shows as "(12)".
        folderHolder.countView.setText(String.format("(%1$d)", model.pisNum));
        // Loads the thumbnail file and passes Glide's DiskCacheStrategy.NONE, so no disk caching
        // is requested.
        ImageManager.getInstance().newRequest().load(new File(model.thumbnailsPath)).diskCacheStrategy(DiskCacheStrategy.NONE).into(context, folderHolder.thumbView);


        // Checked at bind time, so a listener set after a row is bound only applies once that row
        // binds again.
        if (this.itemClickListener != null) {
            folderHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, so it follows the row after the
                    // list changes.
                    ImageFolderAdapter.this.itemClickListener.onItemClick(v, folderHolder.getAdapterPosition());
                }
            });
        }
    }


    /**
     * 文件夹
     */
    protected class PhotoFolderViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView countView;
        public ImageView thumbView;
        public CardView cardView;

        /**
         * Looks up the row's views once per holder, so binding only sets their contents.
         */
        public PhotoFolderViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R2.id.tv_file_name);
            countView = itemView.findViewById(R2.id.tv_pic_nums);
            thumbView = itemView.findViewById(R2.id.iv_icon);
            cardView = itemView.findViewById(R2.id.card_view);
        }
    }
}
