/*
 * Sits between the gift pages and one GiftChangeObserver: it registers itself as the click
 * listener on every page, remembers the last clicked gift and forwards changes. Clearing and
 * restoring selection are broadcast to every page.
 */
package com.lormedex.social.gift;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lormedex.calridex.live.model.LiveGift;
import com.gj.rong.gift.GiftBottomSheetFragment;

/**
 * 礼物面板选择辅助类
 */
public class GiftSelectionHelper implements GiftClickListener {

    private GiftPagerAdapter pagerAdapter;
    @Nullable
    private GiftChangeObserver listener;
    @Nullable
    private LiveGift selectedGift;

    public void setPagerAdapter(GiftPagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
        attachToItems();
    }

    public void setListener(@NonNull GiftChangeObserver listener) {
        this.listener = listener;
    }

    /**
     * Every item from getItem must implement GiftSelectionCallback or the cast throws; pages added
     * after this call are not registered.
     */
    private void attachToItems() {
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            final GiftSelectionCallback item = (GiftSelectionCallback) pagerAdapter.getItem(i);
            item.setGiftListener(this);
        }
    }

    /**
     * A different gift, compared by reference, gets the two-argument call with the count view;
     * clicking the same gift again gets the one-argument call.
     */
    @Override
    public void onGiftClick(int index, LiveGift gift, TextView noticeNum, int tab) {
        if (listener != null) {
            if (selectedGift != gift) {
                listener.onGiftChanged(gift, noticeNum);
            } else {
                listener.onGiftChanged(gift);
            }
        }
        selectedGift = gift;
    }

    /**
     * Forgets the gift, reports null to the observer, then tells every page to drop its highlight.
     */
    public void clearSelection() {
        selectedGift = null;
        if (listener != null) {
            listener.onGiftChanged(null, null);
        }
        if (pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                ((GiftSelectionCallback) pagerAdapter.getItem(i)).clearSelection();
            }
        }
    }

    public void syncSelection() {
        if (pagerAdapter == null) {
            return;
        }
        // Reads the tab and item index that the gift pages last stored in
        // GiftBottomSheetFragment's static fields and hands {tab, index} to every page.
        int[] selection = new int[]{GiftBottomSheetFragment.selectedTabIndex, GiftBottomSheetFragment.pendingTabIndex};
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            ((GiftSelectionCallback) pagerAdapter.getItem(i)).restoreSelection(selection);
        }
    }

    @Nullable
    public LiveGift getSelectedGift() {
        return selectedGift;
    }

    public interface GiftChangeObserver {
        void onGiftChanged(LiveGift newGift);
        void onGiftChanged(@Nullable LiveGift newGift, TextView oldGiftNumIndicator);
    }
}
