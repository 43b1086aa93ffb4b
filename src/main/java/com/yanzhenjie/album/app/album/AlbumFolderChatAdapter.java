/*
 * Shows album folders as a RecyclerView list, each row with the folder name and a preview of its
 * first file, and keeps exactly one folder marked checked. A tap first reports the position to the
 * listener, then, if that folder was not already checked, checks it, unchecks the folder at
 * checkPosition and redraws both rows. checkPosition starts at 0, so the first tap on another row
 * unchecks folder 0. Rows get 15dp horizontal padding, 15dp at the outer edge of the list and
 * 7.5dp on the sides that face another row.
 */
package com.yanzhenjie.album.app.album;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumFolder;
import com.yanzhenjie.album.R;
import com.yanzhenjie.album.impl.OnCompatItemClickListener;
import com.yanzhenjie.album.util.DisplayUtils;

import java.util.List;

public class AlbumFolderChatAdapter extends RecyclerView.Adapter<AlbumFolderChatAdapter.FolderViewHolder> {

    private List<AlbumFolder> mAlbumFolders;
    private OnCompatItemClickListener mItemClickListener;
    private static int size = DisplayUtils.dip2px(100);
    private ColorStateList mButtonTint;

    public AlbumFolderChatAdapter(ColorStateList buttonTint, List<AlbumFolder> albumFolders, OnCompatItemClickListener itemClickListener) {
        this.mButtonTint = buttonTint;
        this.mAlbumFolders = albumFolders;
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.album_item_dialog_folder_chat, parent, false));
    }

    /**
     * Index of the folder currently marked checked; it is only moved inside the click handler
     * below.
     */
    private int checkPosition = 0;

    @Override
    public void onBindViewHolder(final FolderViewHolder holder, int position) {
        // The click handler closes over this bind-time position rather than reading it again when
        // tapped.
        final int newPosition = holder.getAdapterPosition();
        holder.setButtonTint(mButtonTint);
        holder.setData(mAlbumFolders.get(newPosition));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlbumFolder albumFolder = mAlbumFolders.get(newPosition);
                if (mItemClickListener != null)
                    mItemClickListener.onItemClick(view, newPosition);
                // Tapping the already-checked folder still notifies the listener but changes no
                // state and redraws nothing.
                if (!albumFolder.isChecked()) {
                    albumFolder.setChecked(true);
                    mAlbumFolders.get(checkPosition).setChecked(false);
                    // Both rows are refreshed so the old one redraws unchecked and the new one
                    // redraws checked.
                    notifyItemChanged(checkPosition);
                    notifyItemChanged(newPosition);
                    checkPosition = newPosition;
                }
            }
        });
        // The last-row test runs first, so a single-folder list, where position 0 is also the
        // last, gets 7.5dp top and 15dp bottom padding.
        if (position == getItemCount() - 1) {
            holder.rlItem.setPadding(DisplayUtils.dip2px(15), DisplayUtils.dip2px(7.5f), DisplayUtils.dip2px(15), DisplayUtils.dip2px(15));
        } else if (position == 0) {
            holder.rlItem.setPadding(DisplayUtils.dip2px(15), DisplayUtils.dip2px(15), DisplayUtils.dip2px(15), DisplayUtils.dip2px(7.5f));
        } else {
            holder.rlItem.setPadding(DisplayUtils.dip2px(15), DisplayUtils.dip2px(7.5f), DisplayUtils.dip2px(15), DisplayUtils.dip2px(7.5f));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return mAlbumFolders == null ? 0 : mAlbumFolders.size();
    }

    static class FolderViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIvImage;
        private TextView mTvTitle;
        private RelativeLayout rlItem;

        public FolderViewHolder(View itemView) {
            super(itemView);
            mIvImage = (ImageView) itemView.findViewById(R.id.iv_gallery_preview_image);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_gallery_preview_title);
            rlItem = itemView.findViewById(R.id.rlItem);
        }

        public void setData(AlbumFolder albumFolder) {
            List<AlbumFile> albumFiles = albumFolder.getAlbumFiles();
            mTvTitle.setText(albumFolder.getName());
            // Each folder must hold at least one file; an empty file list throws
            // IndexOutOfBoundsException here.
            Album.getAlbumConfig().getAlbumLoader().load(mIvImage, albumFiles.get(0));
        }

        public void setButtonTint(ColorStateList buttonTint) {
        }
    }
}
