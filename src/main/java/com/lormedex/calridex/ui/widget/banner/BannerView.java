/*
 * Hosts a ViewPager that pages through one View per data item, with a PagerIndicator marking the
 * selected item. setData builds a fresh pager, creates item views through ItemViewFactory or as
 * plain ImageViews, and installs an adapter. In auto or manual mode the adapter reports
 * Integer.MAX_VALUE pages, maps each position to an item with position % items.size(), and starts
 * near the middle so paging works both ways. Auto mode hands paging to an AutoPlayer, which
 * touches, window attach and detach, and visibility changes pause and resume.
 */
package com.lormedex.calridex.ui.widget.banner;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gj.basemodule.R;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends RelativeLayout {

    private ViewPager viewPager;
    private BannerPagerAdapter pagerAdapter;
    private PagerIndicator indicator;

    private List<View> items;
    private List<View> loopItems;

    private OnItemClickListener onItemClickListener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private ImageBinder imageBinder;

    private AutoPlayer autoPlayer;

    private boolean autoPlayable;
    private boolean manualPlayable;
    /**
     * When true, lifting a finger or becoming visible does not resume auto play after a pause.
     */
    private boolean singlePlay=false;
    private int interval;
    private ItemViewFactory viewHolder;

    private static final int DEFAULT_INTERVAL = 5000;
    private static final boolean DEFAULT_AUTO_PLAY = true;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array =
                context.obtainStyledAttributes(attrs, R.styleable.BannerView);
        autoPlayable = array.getBoolean(R.styleable.BannerView_auto_play, DEFAULT_AUTO_PLAY);
        manualPlayable = array.getBoolean(R.styleable.BannerView_manual_play, false);
        interval = array.getInt(R.styleable.BannerView_auto_play_interval, DEFAULT_INTERVAL);
        array.recycle();
        // Runs in the constructor, so the pager is child 0 before any XML children are inflated.
        resetViewPager();
    }

    public void resetViewPager() {
        if (viewPager != null) {
            removeView(viewPager);
        }
        viewPager = new ViewPager(getContext());
        // Keeps one page on each side of the current one attached.
        viewPager.setOffscreenPageLimit(1);
        addView(viewPager, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    //  获取xml中写的配置
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) return;
        // The pager sits at index 0, so when the one XML child is the indicator, the first cast
        // fails and the catch takes index 1.
        if (getChildCount() == 2) {
            try {
                indicator = (PagerIndicator) getChildAt(0);
            } catch (Exception e) {
                indicator = (PagerIndicator) getChildAt(1);
            }
        }
    }

    public void setAutoPlayable(boolean autoPlayable) {
        this.autoPlayable = autoPlayable;
        // Clears manual mode as well. Both flags are read again by setupPager on the next setData.
        manualPlayable = false;
    }
    public void setSinglePlay(boolean singlePlay) {
        this.singlePlay = singlePlay;
    }

    public void setManualPlayable(boolean manualPlayable) {
        this.manualPlayable = manualPlayable;
        autoPlayable = false;
    }

    /**
     *
     * 设置自动滑动时间
     * @param autoPlayInterval  时间
     */
    public void setAutoPlayInterval(int autoPlayInterval) {
        this.interval = autoPlayInterval;
    }

    /**
     * set the banner datas.
     *
     * @param datas data collection
     */
    public void setData(List<?> datas) {
        // Null or empty data stops auto play and detaches the adapter, but leaves the indicator
        // and the old item lists as they were.
        if (datas == null || datas.size() == 0) {
            stopAutoPlay();
            viewPager.setAdapter(null);
            return;
        }
        resetViewPager();
        populate(datas);
    }

    /**
     * @see {@link #startAutoPlay}
     */
    public void resumeAutoPlay() {
        if (autoPlayer != null) {
            autoPlayer.resume();
        }
    }

    public void resumeAutoPlayImmediately() {
        if (autoPlayer != null) {
            autoPlayer.resumeImmediately();
        }
    }

    public void pauseAutoPlay() {
        if (autoPlayer != null) {
            autoPlayer.pause();
        }
    }

    public void stopAutoPlay() {
        if (autoPlayer != null) {
            autoPlayer.stop();
        }
    }
    private void releasePager() {
        viewPager.clearOnPageChangeListeners();
        stopAutoPlay();
    }

    private View createPlaceholderView() {
        ImageView view = new ImageView(getContext());
        view.setLayoutParams(new ViewPager.LayoutParams());
        return view;
    }

    public void setViewHolder(ItemViewFactory viewHolder) {
        this.viewHolder = viewHolder;
    }

    //        指示器
    public void setPagerIndicator(PagerIndicator indicator) {
        this.indicator = indicator;
    }
// data ,方法：将数据设置给内部的 item 列表
    private <T> void populate(List<T> dataSet) {
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
        // Only the count of data elements is used here; binding by position happens later in
        // instantiateItem.
        for (int i = 0; i < dataSet.size(); i++) {
            // 根据 viewHolder 创建相应的 View
            if (viewHolder == null) {
                items.add(createPlaceholderView());
            } else {
                items.add(viewHolder.createView(i));
            }
        }

        // The looping pager can hold a page and one neighbour on each side, and a View has only
        // one parent, so fewer than three items get extra views. Example: one item gives [a,
        // extra, extra] and two give [a, b, extra]. Extras come from createView(0) but are bound
        // with the real position.
        if (items.size() < 3) {
            if (loopItems != null)
                loopItems.clear();
            loopItems = new ArrayList<>(items);
            if (viewHolder == null) {
                loopItems.add(createPlaceholderView());
            } else {
                loopItems.add(viewHolder.createView(0));
            }
            if (loopItems.size() == 2) {
                if (viewHolder == null) {
                    loopItems.add(createPlaceholderView());
                } else {
                    loopItems.add(viewHolder.createView(0));
                }
            }
        } else {
            loopItems = null;
        }
        setupPager();
    }

    private void setupPager() {
        if (indicator == null) {
            // The indicator must exist before data is set, either found in onFinishInflate or
            // given through setPagerIndicator.
            throw new NullPointerException("call setPagerIndicator(PagerIndicator indicator) first");
        }
        indicator.setTotal(items.size());

        if (pagerAdapter != null) {
            releasePager();
        }
        pagerAdapter = new BannerPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        int startItem = 0;
        if (autoPlayable || manualPlayable)
            startItem = getHalfMaxZeroPosition();
        if (autoPlayable) {
            startAutoPlay(startItem);
        } else {
            this.viewPager.setCurrentItem(startItem);
        }
        //设置滑动事件  activity中可以使用
        //setCurrentItem 会触发这个方法
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //此处使用无限循环，所以 position 的取值范围为 0 - Integer.MAX_VALUE，直接使用时需要将获取到的内容 % items.size()
                    int i = position % items.size();
                    if (pageChangeListener != null) {
                        pageChangeListener.onPageScrolled(i, positionOffset, positionOffsetPixels);
                    }
            }
            @Override
            public void onPageSelected(int position) {
                //此处使用无限循环，所以 position 的取值范围为 0 - Integer.MAX_VALUE，直接使用时需要将获取到的内容 % items.size()
                int i = position % items.size();
                indicator.setSelectPosition(i);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(i);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        // 当不使用自动滑动的时候，设置点击指示器改变页面
        if (!autoPlayable) {
            indicator.setOnItemClickListener(new PagerIndicator.OnItemClickListener() {
                @Override
                public void onItemClick(int index) {
                    // 点击改变指示器位置的时候，改变 viewPager 的当前项
                    //且考虑到无限循环的问题
                    int currentItem = manualPlayable ? getHalfMaxZeroPosition() + index : index;
                    viewPager.setCurrentItem(currentItem);
                }
            });
        }
    }
    //以中间值进行无限循环
    private int getHalfMaxZeroPosition() {
        // Example: Integer.MAX_VALUE / 2 is 1073741823. With 2 items the remainder is 1, giving
        // 1073741822, which maps to item 0.
        return (Integer.MAX_VALUE / 2) - (Integer.MAX_VALUE / 2) % items.size();
    }

    private void startAutoPlay(int autoPlayPos) {
        // The AutoPlayer is created once and kept; later calls stop it and start it again with the
        // current interval and start position. Its listener reads the live viewPager and
        // pagerAdapter fields, so it follows a pager rebuilt by setData.
        if (autoPlayer == null) {
            autoPlayer = new AutoPlayer(new BannerListener() {
                @Override
                public void onPageSelected(int position) {
                    viewPager.setCurrentItem(position);
                }
                @Override
                public void onRefresh() {
                    // With the looping count of Integer.MAX_VALUE, the wrap in AutoPlayer is
                    // reached only at the very end of that range.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
                @Override
                public int getPageCount() {
                    return pagerAdapter.getCount();
                }
                @Override
                public int getCurrentPage() {
                    return viewPager.getCurrentItem();
                }
            });
        } else {
            stopAutoPlay();
        }
        autoPlayer.setInterval(interval);
        autoPlayer.start(autoPlayPos);
    }

    //    设置当前item
    public void setCurrentItem(int item) {
        // Jumps without animation. item is a raw pager position, so in looping mode it is not
        // reduced to an item index.
        viewPager.setCurrentItem(item, false);
    }

    // 获取当前item
    public int getCurrentItem() {
        return this.viewPager.getCurrentItem();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Any touch pauses auto play so pages do not move under the finger. Release or
                // cancel resumes after a full interval unless singlePlay is set.
                pauseAutoPlay();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!singlePlay) {
                    resumeAutoPlay();
                }
                break;
        }
        try {
            return super.dispatchTouchEvent(event);
        }catch (Exception exception){
            exception.printStackTrace();
        }
        return true;
    }
    public void notifyDataChanged() {
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only an AutoPlayer that is still playing; a detach from a finishing Activity
        // will have stopped it.
        resumeAutoPlay();
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Context context = getContext();
        // For a finishing Activity, page listeners are removed and auto play is stopped for good;
        // otherwise it is only paused, so onAttachedToWindow can resume it.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            releasePager();
        } else {
            pauseAutoPlay();
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        switch (visibility) {
            case View.VISIBLE:
                if (!singlePlay){
                    resumeAutoPlay();
                }

                break;
            case View.GONE:
            case View.INVISIBLE:
                // A hidden banner schedules no ticks until it becomes visible again.
                pauseAutoPlay();
                break;

            default:
                break;
        }
    }


    /**
     * Item 点击的回调
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
    /**
     * 为每个 item View 设置数据
     */
    public interface ImageBinder {
        void bindImage(ImageView imageView, int position);
    }
    public void setFitItemAdapter(ImageBinder adapter) {
        this.imageBinder = adapter;
    }
    //    设置滑动改变事件
    public void setOnPagerChangedListener(ViewPager.SimpleOnPageChangeListener listener){
        this.pageChangeListener = listener;
    }
    /**
     * 数据填充
     */
    public interface ItemViewFactory {
        View createView(int position);
        void bindView(View view, int position);
    }
    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            if (items == null) return 0;
            if (autoPlayable || manualPlayable) {// 自动滑动的时候设置为逻辑上的最大值，实现无限循环
                // In looping mode instantiateItem folds each of these positions back into the item
                // range.
                return Integer.MAX_VALUE;
            }
            return items.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // 实际位置
            final int realPosition = position % items.size();
            View v;
            //item 各种情况的处理  有待优化
            if (loopItems == null) {
                v = items.get(realPosition);
            } else {
                // The view is picked from the padded list by its own modulus, while binding and
                // clicks still use the real item index. Example: with 2 items, position 3 takes
                // loopItems[0] but binds item 1.
                v = loopItems.get(position % loopItems.size());
            }
            if (viewHolder != null) {
                viewHolder.bindView(v, realPosition);
            } else if (imageBinder != null) {
                imageBinder.bindImage((ImageView) v, realPosition);
            }
            // 设置点击的回调
            if (onItemClickListener != null) {
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // realPosition is captured per instantiation, so a reused View reports the
                        // item it was last bound to.
                        onItemClickListener.onItemClick(realPosition);
                    }
                });
            }
            // 添加 View 到 ViewPager中去
            ViewParent viewParent = v.getParent();
            // The same View objects serve many positions and destroyItem leaves them attached, so
            // each one is detached from its old parent before being added.
            if (viewParent != null) {
                ((ViewGroup)viewParent).removeView(v);
            }
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager drop and re-instantiate every page on
            // notifyDataSetChanged.
            return POSITION_NONE;// 防止使用 notifyDataChanged 时数据更新不及时
        }
    }
}
