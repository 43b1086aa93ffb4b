package com.gj.rong.gift;

import android.view.View;

import java.util.HashMap;

import kotlin.Metadata;

@Metadata(k = 1, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0003\u001a\u00020\u0004H\u0016\u00a8\u0006\u0005", d2 = {"Lcom/gj/rong/gift/ChatGiftBottomSheetFragment;", "Lcom/gj/rong/gift/GiftBottomSheetFragment;", "()V", "open", "", "rong-cloud-chat_release"})
public final class ChatGiftBottomSheetFragment extends GiftBottomSheetFragment {
    private HashMap viewCache;

    @Override
    public void showPanel() {
        super.showPanel();
        startTipsMarquee();
    }

    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view != null) {
            return view;
        }
        View view2 = getView();
        if (view2 == null) {
            view2 = null;
        } else {
            View findViewById = view2.findViewById(id);
            this.viewCache.put(id, findViewById);
            view2 = findViewById;
        }
        return view2;
    }

    public void _$_clearFindViewByIdCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }
}
