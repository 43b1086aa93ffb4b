/*
 * Shows one tab of gifts as a ViewPager of four-column grids, eight gifts per page, with each page
 * backed by its own RecyclerView and all of them sharing one view pool. Gifts arrive as a
 * parcelable list argument, are split by GiftPaginator and handed to GiftSlidePagerAdapter, whose
 * selection pair decides which pages the pager redraws. A click clears the isSelected flag of the
 * old gift, sets it on the new one, records the position here and in GiftBottomSheetFragment's
 * static fields, then forwards the gift to the listener set through setGiftListener. A saved
 * selection passed to restoreSelection is not applied at once; it is kept pending and later
 * cleared from view when data loads or clearSelection runs.
 */
package com.lormedex.social.gift;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.calridex.ui.widget.banner.PagerIndicator;
import com.lormedex.calridex.ui.widget.recyclerview.MultiTypeAdapterKt;
import com.lormedex.calridex.ui.widget.recyclerview.SimpleDiffCallback;
import com.lormedex.social.itembinder.GiftItemBinder;
import com.gj.basemodule.base.BaseFragment;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.subscriber.ErrorHandlingObserver;
import com.gj.rong.R2;
import com.gj.rong.gift.GiftBottomSheetFragment;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.log.Logger;

/**
 * 礼物面板的内部实现，按页展示礼物，可被子类继承
 */
public class LiveGiftInternalFragment extends BaseFragment implements ViewPager.OnPageChangeListener, GiftSelectionCallback, GiftClickListener {

    public static int TYPE_NONE = 0;
    public static int TYPE_SINGLE = 1;
    public static int TYPE_MULTI = 2;
    private ViewPager viewPager;
    private PagerIndicator pageIndicator;
    private GiftSlidePagerAdapter pagerAdapter;
    private GiftClickListener giftListener;
    /**
     * One grid per page, rebuilt on a full reload; the pager adapter holds this same list object,
     * so removals here also change what the adapter sees.
     */
    private List<RecyclerView> gridViews;
    /**
     * Shared by every grid so item views can be reused across pages.
     */
    private RecyclerView.RecycledViewPool recycledPool;
    private List<LiveGift> gifts;
    /**
     * Holds {page, slot} of the highlighted gift, or {-1, -1} when none is highlighted.
     */
    private int[] selectedPosition;
    private int selectedPage;
    private int selectedIndex;
    private int tabIndex = 0;
    /**
     * Set by restoreSelection when a real position is saved; applySavedSelection consumes it and
     * resets it.
     */
    private boolean pendingRestore = false;
    private LinearLayout defaultVipView;
    private TextView openVipView;
    private int[] savedSelection;
    /**
     * Both the listener and vipVisibility are cached so initListeners can apply values set before
     * the views exist.
     */
    private View.OnClickListener openVipClickListener;
    private int vipVisibility = View.GONE;

    public static final String EXTRA_GIFT_LIST = "extra_gift_list";

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    @Override
    protected int getLayoutId() {
        return R2.layout.fragment_live_gift_internal;
    }

    @Override
    protected void initViews() {
        viewPager = rootView.findViewById(R2.id.view_pager);
        pageIndicator = rootView.findViewById(R2.id.indicator);
        defaultVipView = rootView.findViewById(R2.id.llDefaultVipView);
        openVipView = rootView.findViewById(R2.id.tvOpenVip);
        pagerAdapter = new GiftSlidePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageTransformer(true, LiveGiftInternalFragment::transformPage);
    }

    @Override
    protected void initPresenter() {
        // createGridView attaches every grid to this pool, so the pool has to exist before any
        // pages are built.
        recycledPool = new RecyclerView.RecycledViewPool();
    }

    @Override
    protected void initListeners() {
        defaultVipView.setVisibility(vipVisibility);
        openVipView.setOnClickListener(openVipClickListener);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initData(Bundle savedInstanceState) {
        // Selection tracking is reset here; without a bundle or a gift list nothing loads and the
        // pager stays empty.
        this.gridViews = new ArrayList<>();
        this.selectedPosition = new int[] { -1, -1 };
        Bundle data = getArguments();
        if (data == null) {
            return;
        }
        ArrayList<LiveGift> gifts = data.getParcelableArrayList(EXTRA_GIFT_LIST);
        if (gifts == null) {
            return;
        }
        loadGiftPages(gifts, true);
        // restoreSelection may arrive before the data. loadGiftPages finishes synchronously, so
        // the pages exist by the time the saved item is cleared.
        if (pendingRestore) {
            applySavedSelection();
        }
    }

    /**
     * Paginates on the calling thread, since no scheduler is set, and applies the pages before
     * returning. The subscription is disposed at ON_DESTROY, and errors are only logged. With
     * reloadRecyclerView true every grid is rebuilt; with false the existing grids are kept.
     */
    protected void loadGiftPages(List<LiveGift> gifts, boolean reloadRecyclerView) {
        this.gifts = gifts;
        Observable.just(gifts)
                .map(GiftPaginator::paginate)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<List<List<LiveGift>>>() {

                    @Override
                    public void onNext(List<List<LiveGift>> pages) {
                        onPagesLoaded(pages);
                    }

                    public void onPagesLoaded(List<List<LiveGift>> pages) {
                        applyGiftPages(pages, reloadRecyclerView);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.info(TAG, e.getMessage() == null ? "null" : e.getMessage());
                    }
                });
    }

    public void setGifts(List<LiveGift> gifts) {
        this.gifts = gifts;
    }

    public void reloadGifts() {
        loadGiftPages(gifts, true);
    }

    private RecyclerView createGridView(int index) {
        RecyclerView gridView = new RecyclerView(activity);
        gridView.setHasFixedSize(true);
        gridView.setRecycledViewPool(recycledPool);
        gridView.setItemAnimator(null);
        // Four columns, so a page of eight gifts fills two rows. The binder receives this fragment
        // as its click listener, along with the tab index and the page index.
        gridView.setLayoutManager(new GridLayoutManager(activity, 4));
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(LiveGift.class, new GiftItemBinder(this, hasCustomLayout(), tabIndex, index));
        gridView.setAdapter(adapter);
        return gridView;
    }

    /**
     * On a full reload every grid is recreated and the pager's position is left alone. On a
     * partial reload the grids are kept and, if the page count changed, the last grid is dropped;
     * removing one of 9 gifts leaves 8, so 2 pages become 1. The current page is then clamped to
     * the new count, so page 1 of a pager that now has a single page becomes page 0.
     */
    private void applyGiftPages(List<List<LiveGift>> pages, boolean reloadRecyclerView) {
        if (reloadRecyclerView) {
            gridViews.clear();
            for (int i = 0; i < pages.size(); i++) {
                RecyclerView recyclerView = createGridView(i);
                gridViews.add(recyclerView);
            }
            pagerAdapter.setGridViews(gridViews);
        } else {
            int originalCount = pagerAdapter.getGiftPages().size();
            int currentCount = pages.size();
            if (currentCount != originalCount) {
                gridViews.remove(pagerAdapter.getCount() - 1);
            }
        }
        // -1 marks a full reload, where no page is reselected.
        int imcomingSelection = reloadRecyclerView ? -1 : viewPager.getCurrentItem();
        pagerAdapter.setGiftPages(pages);
        pageIndicator.setTotal(pages.size());
        if (imcomingSelection != -1) {
            int itemCount = pagerAdapter.getCount();
            if (imcomingSelection >= itemCount) {
                imcomingSelection = itemCount - 1;
            }
            viewPager.setCurrentItem(imcomingSelection, true);
            pageIndicator.setSelectPosition(imcomingSelection);
        }
    }

    @Override
    public void onPageSelected(int position) {
        pageIndicator.setSelectPosition(position);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The pager listener is attached only between onStart and onStop, so the indicator follows
        // swipes only while the fragment is started.
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        viewPager.removeOnPageChangeListener(this);
    }

    /**
     * Here position is the slot within a page and tab is used as the page index. Marking the old
     * and new page in the adapter makes the pager redraw both, and the old gift's flag is cleared
     * before the new one is set. The pair is also written to GiftBottomSheetFragment's static
     * fields, which GiftSelectionHelper.syncSelection later reads back, and the outer listener
     * receives -1 as the index.
     */
    @Override
    public void onGiftClick(int position, LiveGift gift, TextView noticeView, int tab) {
        int lastPage = selectedPosition[0];
        int lastIndex = selectedPosition[1];
        if (pagerAdapter != null) {
            pagerAdapter.setSelection(lastPage, tab);
        }
        if (lastPage != -1 && lastIndex != -1) {
            setItemSelected(lastPage, lastIndex, false);
        }
        setItemSelected(tab, position, true);
        selectedPosition[0] = tab;
        selectedPosition[1] = position;
        selectedPage = tab;
        selectedIndex = position;
        GiftBottomSheetFragment.selectedTabIndex = selectedPage;
        GiftBottomSheetFragment.pendingTabIndex = selectedIndex;
        if (gift != null) {
            notifyGiftListener(gift, noticeView, tab);
        }
    }

    /**
     * If a restore is pending, the saved pair becomes the tracked one, its page is marked for
     * redraw and its gift is un-highlighted. Tracking and the pending flag are then reset, so the
     * saved position ends up shown as unselected.
     */
    private void applySavedSelection() {
        if (pendingRestore && savedSelection != null) {
            selectedPosition = savedSelection;
        } else {
            selectedPosition = new int[]{-1, -1};
        }
        pagerAdapter.setSelection(selectedPosition[0], -1);
        setItemSelected(selectedPosition[0], selectedPosition[1], false);
        selectedPosition[0] = -1;
        selectedPosition[1] = -1;
        pendingRestore = false;
    }

    private void notifyGiftListener(LiveGift gift, TextView noticeView, int tab) {
        if (giftListener != null) {
            giftListener.onGiftClick(-1, gift, noticeView, tab);
        }
    }

    /**
     * Sets a gift's count by pkgItemsetId and returns true only when the count is zero or below,
     * after removing the gift. The gift objects on the pages are the same objects as in gifts, so
     * writing num here also changes the source list. For a uuid at index 13, page 1 slot 5 is
     * updated; a count of 0 removes index 13 from gifts, which must be mutable, then rebuilds the
     * pages without new grids and clears the selection. A positive count returns false after
     * redrawing that page, keeping the highlight only if this gift is the tracked item.
     */
    public boolean updateGiftNumber(String uuid, int newNumber) {
        int[] indexes = GiftPaginator.indexOfGift(gifts, uuid);
        if (indexes == null || indexes.length < 2) {
            return false;
        }
        int tabIndex = indexes[0];
        int itemIndex = indexes[1];
        if (tabIndex == -1 || itemIndex == -1) {
            return false;
        }
        LiveGift gift = getGift(tabIndex, itemIndex);
        if (gift == null) {
            return false;
        }
        gift.num = newNumber;
        if (gift.num <= 0) {
            if (indexes.length > 2) {
                gifts.remove(indexes[2]);
            }
            loadGiftPages(gifts, false);
            selectedPosition[0] = -1;
            selectedPosition[1] = -1;
            return true;
        } else {
            pagerAdapter.setSelection(-1, tabIndex);
            setItemSelected(tabIndex, itemIndex,
                    selectedPosition[0] == tabIndex && selectedPosition[1] == itemIndex);
        }
        return false;
    }

    /**
     * Ignores -1 positions. Sets the flag on the model and asks that page's grid to rebind the
     * slot; tabIndex must be a valid index into the grid list.
     */
    private void setItemSelected(int tabIndex, int itemIndex, boolean selected) {
        if (tabIndex == -1 || itemIndex == -1) {
            return;
        }
        LiveGift gift = getGift(tabIndex, itemIndex);
        if (gift != null) {
            gift.isSelected = selected;
        }
        RecyclerView recyclerView = pagerAdapter.getGridViews().get(tabIndex);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyItemChanged(itemIndex);
        }
    }

    private LiveGift getGift(int tabIndex, int itemIndex) {
        if (tabIndex >= pagerAdapter.getGiftPages().size()) {
            return null;
        }
        if (itemIndex >= pagerAdapter.getGiftPages().get(tabIndex).size()) {
            return null;
        }
        return pagerAdapter.getGiftPages().get(tabIndex).get(itemIndex);
    }

    @Override
    public void setGiftListener(GiftClickListener listener) {
        this.giftListener = listener;
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    /**
     * With nothing tracked, it scans the pages, clears the first gift still flagged, redraws only
     * that slot and stops. With a tracked position it defers to applySavedSelection, which resets
     * tracking to {-1, -1} and un-highlights the saved gift if a restore is pending.
     */
    @Override
    public void clearSelection() {
        if (selectedPosition == null || (selectedPosition.length >= 2 && selectedPosition[0] == -1 && selectedPosition[1] == -1)) {
            List<List<LiveGift>> giftLists = pagerAdapter.getGiftPages();
            if (giftLists != null) {
                for (int i = 0; i < giftLists.size(); i++) {
                    final List<LiveGift> giftList = giftLists.get(i);
                    for (int j = 0; j < giftList.size(); j++) {
                        final LiveGift gift = giftList.get(j);
                        if (gift.isSelected) {
                            gift.isSelected = false;
                            RecyclerView recyclerView = pagerAdapter.getGridViews().get(i);
                            RecyclerView.Adapter adapter = recyclerView.getAdapter();
                            if (adapter != null) {
                                adapter.notifyItemChanged(j);
                            }
                            return;
                        }
                    }
                }
            }
        } else {
            applySavedSelection();
        }
    }

    @Override
    public void restoreSelection(int[] oldSelection) {
        // The pair is stored even when it is {-1, -1}, but only a real position sets the pending
        // flag; the array needs at least two entries.
        this.savedSelection = oldSelection;
        if (oldSelection == null || (oldSelection[0] == -1 && oldSelection[1] == -1)) {
            return;
        }
        this.pendingRestore = true;
    }

    public void setOpenVipClickListener(View.OnClickListener openVipClickListener) {
        this.openVipClickListener = openVipClickListener;
        if (openVipView != null) {
            openVipView.setOnClickListener(openVipClickListener);
        }
    }

    public void setVipVisibility(int vipVisibility) {
        // In check mode the call is ignored and the cached value stays unchanged.
        if (AppConfig.getInstance().isCheckMode()) {
            return;
        }
        this.vipVisibility = vipVisibility;
        if (defaultVipView != null) {
            defaultVipView.setVisibility(vipVisibility);
        }
    }

    private static void transformPage(View page, float pos) {
        // do nothing.
    }

    /**
     * 子类可重写此方法，结果会传给礼物条目的绑定器
     */
    protected boolean hasCustomLayout() {
        return false;
    }

    /**
     * Serves the prebuilt grids as pages. The selection pair names up to two pages to redraw: with
     * {-1, -1} every page is recreated and refilled without diffing; otherwise only the named
     * pages are recreated, and they are refilled through a diff.
     */
    private static final class GiftSlidePagerAdapter extends PagerAdapter {
        private List<List<LiveGift>> gifts;
        private int[] selection = new int[] { -1, -1 }; // 需要刷新的两个页面下标
        private List<RecyclerView> gridViews;

        @Override
        public int getCount() {
            // Counts pages of gifts, not grids; the two lists must stay the same length for
            // bindPage to find a grid for every page.
            return gifts == null ? 0 : gifts.size();
        }

        public void setSelection(int tabIndex, int giftIndex) {
            selection[0] = tabIndex;
            selection[1] = giftIndex;
            notifyDataSetChanged();
        }

        public List<List<LiveGift>> getGiftPages() {
            return gifts;
        }

        /**
         * New pages reset the pair to {-1, -1}, so the next redraw recreates every page.
         */
        public void setGiftPages(List<List<LiveGift>> gifts) {
            this.gifts = gifts;
            this.selection[0] = this.selection[1] = -1;
            notifyDataSetChanged();
        }

        public List<RecyclerView> getGridViews() {
            return gridViews;
        }

        void setGridViews(List<RecyclerView> gridViews) {
            this.gridViews = gridViews;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
            RecyclerView gridView = bindPage(position);
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Grids are reused across instantiations, so a grid still attached to an old container
            // is detached first; the tag keeps the page index for getItemPosition.
            if (gridView.getParent() != null) {
                ((ViewGroup) gridView.getParent()).removeView(gridView);
            }
            gridView.setTag(position);
            container.addView(gridView, layoutParams);
            return gridView;
        }

        private RecyclerView bindPage(final int position) {
            RecyclerView recyclerView = gridViews.get(position);
            MultiTypeAdapter adapter = (MultiTypeAdapter) recyclerView.getAdapter();
            // With no marked pages, the items are swapped without a diff callback.
            if (selection[0] == -1 && selection[1] == -1) {
                if (adapter != null) {
                    MultiTypeAdapterKt.swapItems(adapter, gifts.get(position), null, false);
                }
            } else {
                List<LiveGift> giftList = gifts.get(position);
                // Items match by id, and contents match on name, price, preview, selection flag
                // and corner mark. Any exception, such as one from a null field, counts as a
                // difference.
                SimpleDiffCallback diff = (adapter == null) ? null
                        : new SimpleDiffCallback(adapter.getItems(), giftList) {

                    @Override
                    public boolean areContentsSame(@NonNull Object oldData, @NonNull Object newData) {
                        try {
                            if (oldData instanceof LiveGift && newData instanceof LiveGift) {
                                LiveGift oldGift = (LiveGift) oldData;
                                LiveGift newGift = (LiveGift) newData;
                                return isSameGift(oldGift, newGift);
                            }
                            return false;
                        } catch (Exception e) {
                            return false;
                        }
                    }

                    @Override
                    public boolean areItemsSame(@NonNull Object oldData, @NonNull Object newData) {
                        try {
                            if (oldData instanceof LiveGift && newData instanceof LiveGift) {
                                LiveGift oldGift = (LiveGift) oldData;
                                LiveGift newGift = (LiveGift) newData;
                                return oldGift.id.equals(newGift.id);
                            }
                            return false;
                        } catch (Exception e) {
                            return false;
                        }
                    }
                };
                if (adapter != null) {
                    MultiTypeAdapterKt.swapItems(adapter, giftList, diff);
                }
            }
            return recyclerView;
        }

        private boolean isSameGift(LiveGift oldGift, LiveGift newGift) {
            return oldGift.name.equals(newGift.name)
                    && oldGift.price.equals(newGift.price)
                    && oldGift.imgPreview.equals(newGift.imgPreview)
                    && oldGift.isSelected == newGift.isSelected
                    && TextUtils.equals(oldGift.cornerMark, newGift.cornerMark);
        }

        /**
         * Pages whose tag matches either marked index are recreated; other pages stay unless no
         * page is marked, in which case all are recreated. With {0, 2}, pages 0 and 2 are rebuilt
         * and page 1 is kept; with {-1, 3}, only page 3 is rebuilt.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            if (getCount() == 0) {
                return PagerAdapter.POSITION_NONE;
            }
            Integer tabIndex = (Integer) ((View) object).getTag();
            return (tabIndex != selection[0] && tabIndex != selection[1])
                    ? (selection[0] == -1 && selection[1] == -1)
                    ? PagerAdapter.POSITION_NONE
                    : PagerAdapter.POSITION_UNCHANGED
                    : PagerAdapter.POSITION_NONE;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, final int position, @NonNull Object object) {
            // Only the view is detached; the grid stays in the grid list for reuse.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
