/*
 * Extends the gift bottom sheet so that showing the panel also starts the tips marquee. It also
 * keeps a lazy id-to-view lookup cache, which is emptied when the fragment's view is destroyed.
 */
package com.gj.rong.gift;

import android.view.View;

import java.util.HashMap;

public final class ChatGiftBottomSheetFragment extends GiftBottomSheetFragment {
    private HashMap viewCache;

    @Override
    public void showPanel() {
        super.showPanel();
        startTipsMarquee();
    }

    /**
     * Checks the cache first and on a miss searches the root view, storing whatever it finds; a
     * stored null counts as a miss, so the next call searches again.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view != null) {
            return view;
        }
        View root = getView();
        if (root == null) {
            return null;
        }
        View found = root.findViewById(id);
        this.viewCache.put(id, found);
        return found;
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after the view is torn down stops views of the old hierarchy from being
        // returned once a new view is created.
        clearViewCache();
    }
}
