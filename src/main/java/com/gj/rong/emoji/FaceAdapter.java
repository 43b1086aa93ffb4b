/*
 * Supplies one square ImageView per EmojiItem of a page to the grid or list that calls getView.
 */
package com.gj.rong.emoji;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * The cells of one emoji page.
 */
public class FaceAdapter extends BaseAdapter {
    private final Context context;
    private final List<EmojiItem> items;

    public FaceAdapter(Context context, List<EmojiItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only an ImageView is reused; anything else passed as convertView is replaced by a new
        // one.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // Cells are 32dp square, which is 96 px at density 3.0.
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        EmojiItem item = items.get(position);
        if (item.getResId() != 0) {
            imageView.setImageResource(item.getResId());
        } else {
            // A cell with resId 0, such as a blank, clears the picture so a reused view shows
            // nothing left over from another cell.
            imageView.setImageDrawable(null);
        }
        return imageView;
    }
}
