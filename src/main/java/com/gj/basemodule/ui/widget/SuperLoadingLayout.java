/*
 * Frame layout that switches between its content child and three inflated overlays for loading,
 * empty and error. Each state shows one of these views, and STATE_NONE shows none. After
 * inflation, the single XML child becomes the content view and the overlays are added after it.
 * Every state change then goes through updateVisibility. Registering a load listener starts the
 * first load by moving to loading, and tapping the error view returns to loading and calls the
 * listener again.
 */
package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.IntDef;
import androidx.annotation.LayoutRes;

import com.gj.basemodule.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 包含加载中、空页面、加载失败、成功显示等情况的{@link FrameLayout}<br>
 * 控制最简单的4种状态转换
 */
public class SuperLoadingLayout extends FrameLayout {
    public static final int STATE_LOADING = 0;
    public static final int STATE_EMPTY = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_SUCCESS = 3;
    public static final int STATE_NONE = 4;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STATE_LOADING,
            STATE_EMPTY,
            STATE_ERROR,
            STATE_SUCCESS,
            STATE_NONE})
    public @interface LoadingState {

    }

    /**
     * 默认为STATE_NONE，首次打开，要显示loading
     */
    private int state = STATE_NONE;

    /**
     * 为Loading，显示在前面
     */
    public View loadingView;
    /**
     * 为空，显示在前面
     */
    public View emptyView;
    /**
     * 加载失败，显示在前面
     */
    public View errorView;
    /**
     * These are the overlay layouts from XML, defaulting to pager_loading, pager_empty and
     * pager_error; each is inflated once in initViews.
     */
    private int loadingLayoutRes;
    private int emptyLayoutRes;
    private int errorLayoutRes;

    private OnStartLoadDataListener listener;

    public SuperLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only the layout ids are read here. The overlay views are created in onFinishInflate,
        // which runs when this layout is inflated from XML.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SuperLoadingLayout);
        try {
            loadingLayoutRes = typedArray.getResourceId(R.styleable.SuperLoadingLayout_loading_view, R.layout.pager_loading);
            emptyLayoutRes = typedArray.getResourceId(R.styleable.SuperLoadingLayout_empty_view, R.layout.pager_empty);
            errorLayoutRes = typedArray.getResourceId(R.styleable.SuperLoadingLayout_error_view, R.layout.pager_error);
        } finally {
            typedArray.recycle();
        }
    }

    public SuperLoadingLayout(Context context) {
        this(context, null);
    }

    /**
     * 成功显示的内容
     */
    public View successView;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 如果是预览，不处理
        if (isInEditMode()) {
            return;
        }
        // Assigns a fixed id, replacing any id given in XML.
        setId(R.id.loadingPager);

        // 成功显示的内容
        if (getChildCount() == 0) {
            throw new IllegalArgumentException("SuperLoadingLayout need a successView to show");
        }
        if (getChildCount() > 1) {
            throw new IllegalStateException("SuperLoadingLayout can host only one direct child");
        }
        //初始化loadingView,successView,emptyView,errorView
        successView = getChildAt(0);
        initViews();
    }

    public void setEmptyViewRes(@LayoutRes int res) {
        //先清空之前的布局
        if (emptyView != null) {
            // Removes the current empty view from the children, so repeated calls leave a single
            // empty overlay.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child == emptyView) {
                    removeViewAt(i);
                    break;
                }
            }
        }
        // Inflated with this as parent only for its layout params. It is appended last, so it
        // draws above earlier children.
        emptyView = LayoutInflater.from(getContext()).inflate(res, this, false);
        addView(emptyView);
        // Applies the current state, so the new view is visible only in STATE_EMPTY.
        updateVisibility();
    }

    private void initViews() {
        // 默认loading
        loadingView = View.inflate(getContext(), loadingLayoutRes, null);
        addView(loadingView);
        // 默认空
        emptyView = View.inflate(getContext(), emptyLayoutRes, null);
        addView(emptyView);
        // 默认失败
        errorView = View.inflate(getContext(), errorLayoutRes, null);
        addView(errorView);

        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing without a listener. Otherwise the state moves to loading
                // before the callback, so the loading view is shown while data starts loading.
                if (listener != null) {
                    setState(STATE_LOADING);
                    listener.onStartLoadData();
                }
            }
        });

        //初始化
        updateVisibility();
    }

    /**
     * 监听开始加载数据回调
     *
     * @param listener 开始加载数据监听
     */
    public void setOnStartLoadDataListener(OnStartLoadDataListener listener) {
        if (listener != null) {
            this.listener = listener;
            // A listener set while the state is none, empty or error starts a load at once. In
            // success or loading it is only stored.
            if (state != STATE_SUCCESS && state != STATE_LOADING) {
                state = STATE_LOADING;
                updateVisibility();
                listener.onStartLoadData();
            }
        } else {
            // A null listener throws rather than being ignored.
            throw new NullPointerException("OnStartLoadDataListener can not be null,you must trigger the callback");
        }
    }

    /**
     * 设置当前状态
     *
     * @param state 状态
     */
    public void setState(@LoadingState int state) {
        // Setting the same state again skips updateVisibility.
        if (this.state == state) {
            return;
        }

        this.state = state;
        updateVisibility();
    }

    private void updateVisibility() {
        // 根据不同的状态显示不同的View
        successView.setVisibility(state == STATE_SUCCESS ? View.VISIBLE : View.GONE);
        // Every view's visibility is set on each call, so only the current state's view remains
        // visible.
        emptyView.setVisibility(state == STATE_EMPTY ? View.VISIBLE : View.GONE);
        errorView.setVisibility(state == STATE_ERROR ? View.VISIBLE : View.GONE);

        if (state == STATE_LOADING) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    public View getEmptyView() {
        return emptyView;
    }

    /**
     * 获取当前状态
     *
     * @return 返回状态
     */
    public int getCurrentState() {
        return state;
    }

    /**
     * 开始加载数据回调接口
     */
    public interface OnStartLoadDataListener {

        void onStartLoadData();
    }
}
