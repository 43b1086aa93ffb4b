/*
 * Base for the album list adapters. It keeps the context, the item list, an inflater built from
 * the context and an optional click listener. It counts the items and lets subclasses create and
 * bind their own view holders.
 */
package com.gj.rong.album.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.rong.album.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    protected List<T> data;
    protected LayoutInflater inflater;

    protected ItemClickListener itemClickListener;

    /**
     * data may be null; getItemCount and addData both treat null as an empty list.
     */
    protected BaseRecyclerAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Appends to the current list, creating one if it is null. A list handed to the constructor is
     * changed in place, so its owner sees the new items too.
     */
    public void addData(List<T> data) {
        if (this.data == null) this.data = new ArrayList<>();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Subclasses override this and onBindViewHolder; the base creates no holder.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return data == null ? 0 : data.size();
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }


}
