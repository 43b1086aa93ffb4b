/* Stand-in for the vendor web-view/customer-service SDK (com.sdk.xmwebviewsdk), which is not published: written from the in-tree callers. */
package com.sdk.xmwebviewsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView adapter that inflates one layout per row and hands each row to {@link #setView}.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected final List<T> data;
    private final int layoutId;

    public CommonAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.data = data;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new CommonViewHolder(convertView);
        } else {
            holder = (CommonViewHolder) convertView.getTag();
        }
        setView(holder, position, getItem(position));
        return convertView;
    }

    public abstract void setView(CommonViewHolder viewHolder, int itemPosition, T item);
}
