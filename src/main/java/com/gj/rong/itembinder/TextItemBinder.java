/*
 * Shows plain String items in a list, one TextView per row from item_man, and sends the tapped
 * row's text to the listener.
 */
package com.gj.rong.itembinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.rong.R;

public class TextItemBinder extends me.drakeet.multitype.ItemViewBinder {
    TextClickListener listener;

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // Items registered for this binder must be Strings.
        bindHolder((TextViewHolder) holder, (String) item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    public TextItemBinder(TextClickListener listener) {
        this.listener = listener;
    }

    class TextViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tvContent);
        }
    }

    @NonNull
    protected TextViewHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflated with no parent, so layout_* attributes on the item_man root are dropped and the
        // layout manager supplies default layout params.
        return new TextViewHolder(View.inflate(parent.getContext(), R.layout.item_man, null));
    }

    protected void bindHolder(@NonNull TextViewHolder holder, @NonNull String text) {
        holder.textView.setText(text);
        // The lambda captures this bind's text, so a recycled row reports what it now shows.
        holder.itemView.setOnClickListener(v -> onItemClicked(text, v));
    }

    private void onItemClicked(String text, View view) {
        // The listener is called without a null check, so the constructor must receive a non-null
        // one.
        listener.onTextClick(text);
    }

    public interface TextClickListener {
        void onTextClick(String content);
    }
}
