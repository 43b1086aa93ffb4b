/*
 * Binds ChatReplyItem entries as selectable quick-reply chips. Each row is a single TextView that
 * shows the item's text and is styled by its selected flag. A tap reports the row's adapter
 * position to the listener.
 */
package com.gj.rong.itembinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.rong.R;
import com.gj.rong.model.ChatReplyItem;

import tv.zenlemex.core.util.UiUtils;

public class QuickReplyItemBinder extends me.drakeet.multitype.ItemViewBinder {
    private QuickClickListener listener;

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // Items must be ChatReplyItem and holders must come from createHolder, or the casts fail.
        bindHolder((QuickViewHolder) holder, (ChatReplyItem) item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    public QuickReplyItemBinder(QuickClickListener listener) {
        this.listener = listener;
    }

    static class QuickViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        QuickViewHolder(View view) {
            super(view);
            // The item_quick layout root itself must be a TextView; otherwise the cast throws.
            textView = (TextView) view;
        }
    }

    @NonNull
    protected QuickViewHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_quick, parent, false); // 确保这里是TextView对应的布局
        return new QuickViewHolder(view);
    }

    protected void bindHolder(@NonNull QuickViewHolder holder, @NonNull ChatReplyItem quickReplyItem) {
        holder.textView.setText(quickReplyItem.text);
        // Both branches set state and color because recycled holders keep the previous row's look;
        // selected rows get the darker 333333 color.
        if (quickReplyItem.selected) {
            holder.textView.setSelected(true);
            holder.textView.setTextColor(UiUtils.getColorById(R.color.a_bg_color_333333));
        } else {
            holder.textView.setSelected(false);
            holder.textView.setTextColor(UiUtils.getColorById(R.color.a_text_color_ff999999));

        }

        // The lambda captures the holder rather than a position, so getPosition reads the row's
        // position at tap time, even after items move.
        holder.textView.setOnClickListener(v -> onItemClicked(holder, v));
    }

    private void onItemClicked(QuickViewHolder holder, View view) {
        // With a null listener the tap is ignored.
        if (listener!=null){
            listener.onItemClick(getPosition(holder));

        }
    }

    public interface QuickClickListener {
        void onItemClick(int position);
    }
}
