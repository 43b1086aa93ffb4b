/* Stand-in for the vendor web-view/customer-service SDK (com.sdk.xmwebviewsdk), which is not published: written from the in-tree callers. */
package com.sdk.xmwebviewsdk.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Holds a list row and caches its child views by id.
 */
public class CommonViewHolder {
    private final View itemView;
    private final SparseArray<View> views = new SparseArray<>();

    public CommonViewHolder(View itemView) {
        this.itemView = itemView;
        itemView.setTag(this);
    }

    public View getItemView() {
        return itemView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }
}
