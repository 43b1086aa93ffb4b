/*
 * A FrameLayout that watches for horizontal flings over its whole area and slides its own children
 * out to the right or back in. dispatchTouchEvent feeds every event to a GestureDetector before
 * children see it. onFling then picks slideOut or slideBack from the fling direction and the
 * scrollRight state, and computeScroll applies the OverScroller's positions frame by frame.
 * attachToActivity must run before any fling, because it sets contentView, the view that is
 * scrolled, and finds the anchor info layout whose touches are refused. Each changed layout
 * rescans the tree for ViewPagers and HorizontalListViews, which isTouchInPagers tests against a
 * touch.
 */
package com.zenlemex.chatapp.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.OverScroller;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.llanyu.yll.R;

import java.util.LinkedList;
import java.util.List;

import tv.zenlemex.core.log.Logger;

public class SwipeBackLayout extends FrameLayout implements GestureDetector.OnGestureListener {
    private final int flingDuration = 400;

    /**
     * Told the new state when a slide starts: true for slid out, false for back in.
     */
    public static interface ModeChangeListener {
        public void onModeChanged(boolean open);
    }

    private static final String TAG = SwipeBackLayout.class.getSimpleName();
    /**
     * True while the content is slid out; onFling uses it so that each direction acts only from
     * the opposite state.
     */
    public boolean scrollRight;
    private long lastEventTime;
    private MotionEvent downEvent;
    private long downTime;
    private boolean dragging;


    private int touchSlop;
    private OverScroller scroller;
    /**
     * Width in pixels from the last changed layout, used as the slide-out distance.
     */
    private int viewWidth;

    private Activity activity;
    private View contentView;

    private View belowView;

    private List<ViewPager> viewPagers = new LinkedList<ViewPager>();
    private List<HorizontalListView> horizontalListViews = new LinkedList<>();
    private boolean scrollEnabled = true;

    private RelativeLayout anchorInfoLayout;

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private GestureDetector gestureDetector;

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, this);
    }

    /**
     * When false, onFling consumes flings without sliding.
     */
    public void setScrollEnable(boolean loadMore) {
        this.scrollEnabled = loadMore;
    }

    public void attachToActivity(Activity activity) {
        this.activity = activity;
        // Resolves the theme's windowBackground resource. getResourceId falls back to 0 when none
        // is set, and setBackgroundResource(0) then clears the background.
        TypedArray typedArray = activity.getTheme().obtainStyledAttributes(new
                int[]{android.R.attr.windowBackground});
        int background = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        ViewGroup decoractorView = (ViewGroup) activity.getWindow().getDecorView();
        // The decor view's first child is given that background.
        ViewGroup deContentView = (ViewGroup) decoractorView.getChildAt(0);
        deContentView.setBackgroundResource(background);
        // The layout scrolls itself, so slideOut, slideBack and computeScroll all move this view's
        // children.
        setContentView(this);
        // Looked up in the activity's whole hierarchy; if it is absent, isTouchInAnchorLayout
        // never matches.
        anchorInfoLayout = (RelativeLayout) this.activity.findViewById(R.id.live_anchor_info_layout);

    }

    /**
     * 拉出来后的模式改变
     */
    private ModeChangeListener modeListener;

    public void setModeChangedLinstener(ModeChangeListener modeListener) {
        this.modeListener = modeListener;
    }

    private void setContentView(View v) {
        contentView = v;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Refusing the event here means neither the detector nor any child sees it. When a down
        // event is refused, the parent sends the rest of that gesture elsewhere.
        if (isTouchInAnchorLayout(ev)) {
            return false;
        }
        // The detector sees each event before the children do, so a fling is detected even when a
        // child consumes the touch.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public void setBelowView(View belowView) {
        this.belowView = belowView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (isTouchInPagers(event)) {
            return super.onInterceptTouchEvent(event);
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    private void reset() {
        downEvent = null;
        lastEventTime = 0;
        downTime = 0;
        dragging = false;
    }

    /**
     * Depth-first search that does not look inside a ViewPager it has found, so nested pagers are
     * not collected.
     */
    private void collectViewPagers(List<ViewPager> viewpagers, ViewGroup viewGroup) {
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof ViewPager) {
                viewpagers.add((ViewPager) view);
                continue;
            }
            if (view instanceof ViewGroup) {
                collectViewPagers(viewpagers, (ViewGroup) view);
            }
        }
    }

    /**
     * Same walk as collectViewPagers, for HorizontalListView, again without descending into a
     * match.
     */
    private void collectHorizontalListViews(List<HorizontalListView> horizontalListViews, ViewGroup viewGroup) {
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof HorizontalListView) {
                horizontalListViews.add((HorizontalListView) view);
                continue;
            }
            if (view instanceof ViewGroup) {
                collectHorizontalListViews(horizontalListViews, (ViewGroup) view);
            }
        }
    }

    /**
     * 判断是否点击在监听的控件里面
     *
     * @return true or false
     */
    private boolean isTouchInPagers(MotionEvent ev) {
        // One Rect is reused for every view. Each view's box is its screen position plus its width
        // and height, matched against the event's raw screen coordinates.
        Rect rect = new Rect();
        for (ViewPager viewPager : viewPagers) {
            // The scan stops at the first view that is not visible, so views after it in the list
            // are not tested.
            if (viewPager.getVisibility() != View.VISIBLE)
                break;
            int[] viewPagerLocation = new int[2];
            viewPager.getLocationOnScreen(viewPagerLocation);
            rect.left = viewPagerLocation[0];
            rect.top = viewPagerLocation[1];
            rect.right = rect.left + viewPager.getRight() - viewPager.getLeft();
            rect.bottom = rect.top + viewPager.getBottom() - viewPager.getTop();
            if (rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                return true;
            }
        }
        for (HorizontalListView horizontalListView : horizontalListViews) {
            if (horizontalListView.getVisibility() != View.VISIBLE)
                break;
            int[] horizontalListViewLocation = new int[2];
            horizontalListView.getLocationOnScreen(horizontalListViewLocation);
            rect.left = horizontalListViewLocation[0];
            rect.top = horizontalListViewLocation[1];
            rect.right = rect.left + horizontalListView.getRight() - horizontalListView.getLeft();
            rect.bottom = rect.top + horizontalListView.getBottom() - horizontalListView.getTop();
            if (rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                return true;
            }
        }
        return false;

    }

    /**
     * Compares the event's coordinates in this layout with the anchor's bounds in its own parent.
     */
    private boolean isTouchInAnchorLayout(MotionEvent ev) {
        if (anchorInfoLayout == null)
            return false;
        Rect rect = new Rect();
        rect.left = anchorInfoLayout.getLeft();
        rect.top = anchorInfoLayout.getTop();
        rect.right = anchorInfoLayout.getRight();
        rect.bottom = anchorInfoLayout.getBottom();
        return rect.contains((int) ev.getX(), (int) ev.getY());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // 计算宽度
        if (changed) {
            // Rescanning only when the layout changed keeps the lists current after a size or
            // position change. The lists are cleared first so that no view is listed twice.
            viewWidth = getWidth();
            viewPagers.clear();
            horizontalListViews.clear();
            collectViewPagers(viewPagers, this);
            collectHorizontalListViews(horizontalListViews, this);


            Log.i(TAG, "ViewPager size = " + viewPagers.size());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

    }


    private void slideOut() {
        int dx = viewWidth;
        dx += contentView.getScrollX();
        // Scrolls from the current offset to 1 - viewWidth. For example, a width of 1080 and a
        // scrollX of 0 end at -1079, which moves the children right by 1079 pixels. No duration is
        // given, so OverScroller uses its default duration.
        scroller.startScroll(contentView.getScrollX(), 0, -dx + 1, 0);
        ViewCompat.postInvalidateOnAnimation(this);
        // The listener is told when the slide starts, not after it finishes.
        scrollRight = true;
        if (modeListener != null) {
            modeListener.onModeChanged(scrollRight);
        }
    }

    private void slideBack() {
        int dx = contentView.getScrollX();
        // Scrolls by the negated offset, so it ends at scrollX 0 wherever the slide-out stopped.
        scroller.startScroll(contentView.getScrollX(), 0, -dx, 0);
        ViewCompat.postInvalidateOnAnimation(this);
        scrollRight = false;
        if (modeListener != null) {
            modeListener.onModeChanged(scrollRight);
        }


    }

    @Override
    public void computeScroll() {
        // 动画
        if (scroller.computeScrollOffset()) {
            // While a scroll is running, each frame applies its position and requests another
            // frame until the scroll finishes.
            contentView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        Logger.info(TAG, "onShowPress ");
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        Logger.info(TAG, "onLongPress " + e);
    }

    /**
     * Minimum horizontal fling speed, in the pixels per second that GestureDetector reports.
     */
    private int flingThreshold = 10;
    private int edgeSize = 20;

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {


        Logger.info(TAG, "onFling " + velocityX + "mScrollRight:" + scrollRight);
        if (!scrollEnabled)
            return true;
        // A rightward fling opens only when the content is closed, and a leftward one closes only
        // when it is open. Flings at 10 px/s or slower in x, or in the direction of the current
        // state, change nothing. Every fling is reported as handled.
        if (velocityX > 0 && Math.abs(velocityX) > flingThreshold && !scrollRight) {
            slideOut();
        } else if (velocityX < 0 && Math.abs(velocityX) > flingThreshold && scrollRight) {
            slideBack();
        }

        return true;
    }
}
