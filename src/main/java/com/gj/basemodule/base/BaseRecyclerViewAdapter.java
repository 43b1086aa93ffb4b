/*
 * Adapter base that puts one scroll listener on the given RecyclerView when constructed and relays
 * each scroll callback to every listener added through addScrollListener. On each bind it sets
 * click and long-click handlers on the item's root view, and these call the optional item
 * listeners with the bound position. Because onBindViewHolder casts every holder to
 * ClickableViewHolder, onCreateViewHolder in a subclass must return that type, or binding throws
 * ClassCastException.
 */
package com.gj.basemodule.base;

import android.content.Context;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter
        extends RecyclerView.Adapter {


    private OnItemClickListener clickListener;

    private OnItemLongClickListener longClickListener;

    private Context context;
    private List<RecyclerView.OnScrollListener> scrollListeners = new ArrayList<>();
    protected RecyclerView recyclerView;

    public BaseRecyclerViewAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The list is read on every callback, so listeners added after construction still receive
        // events. Adding a listener from inside a callback would change the list during iteration.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                for (RecyclerView.OnScrollListener listener : scrollListeners) {
                    listener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                for (RecyclerView.OnScrollListener listener : scrollListeners) {
                    listener.onScrolled(recyclerView, dx, dy);
                }
            }
        });
    }

    public void addScrollListener(RecyclerView.OnScrollListener scrollListener) {
        scrollListeners.add(scrollListener);
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        // Returns whatever setContext stored, or null if it was never called.
        return context;
    }

    public static class ClickableViewHolder extends RecyclerView.ViewHolder {

        private View rootView;

        public ClickableViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
        }

        View getRootView() {
            return rootView;
        }

        public <T extends View> T findView(@IdRes int id) {
            // The result is cast to the caller's chosen type, and it is null when no view in the
            // item has that id.
            return rootView.findViewById(id);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int pos, ClickableViewHolder vh);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(int pos, ClickableViewHolder vh);
    }

    /**
     * The position is captured at bind time. If items move without being bound again, the listener
     * reports the old position; binding again replaces the previous handlers.
     */
    public void bindClickListeners(final ClickableViewHolder viewHolder, final int pos) {
        viewHolder.getRootView().setOnClickListener(v -> onItemClick(pos, viewHolder, v));
        viewHolder.getRootView().setOnLongClickListener(v -> onItemLongClick(pos, viewHolder, v));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindClickListeners((ClickableViewHolder) holder, position);
    }

    private void onItemClick(final int pos, final ClickableViewHolder vh, final View view) {
        if (clickListener != null) {
            clickListener.onItemClick(pos, vh);
        }
    }

    private boolean onItemLongClick(final int pos, final ClickableViewHolder vh, View view) {
        if (longClickListener != null) {
            return longClickListener.onItemLongClick(pos, vh);
        }
        // With no long-click listener set, the long press is not consumed.
        return false;
    }
}
