/*
 * Adapts an Activity to the Source contract using custom toolbar views in place of an action bar.
 * prepare() looks up the toolbar, the left area, the title text and the switch layout, then calls
 * setActionBar, which routes left-area taps to onHomeClick and switch taps to onTitleClick. Titles
 * go into the custom title TextView and subtitles into the Toolbar, while every navigation-icon
 * request clears the icon instead. getMenu returns null, so this source supplies no options menu.
 */
package com.yanzhenjie.album.mvp;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.widget.Toolbar;

import com.yanzhenjie.album.R;

/*
 * 聊天样式页面使用的 Activity Source。
 */
public class ActivitySourceChat extends Source<Activity> {
    /**
     * May be null; both click handlers read it at tap time, so it can be set after prepare().
     */
    private MenuClickListener mMenuItemSelectedListener;
    private Toolbar mActionBar;
    private TextView mTvTitle;
    private RelativeLayout mTopLeft;
    private TextView mTopRight;
    private Drawable mActionBarIcon;
    private LinearLayout mLayoutSwitch;
    private View mView;

    public ActivitySourceChat(Activity host) {
        super(host);
        // getView returns this content frame, which is captured once at construction.
        mView = host.findViewById(android.R.id.content);
    }

    @Override
    void prepare() {
        Toolbar actionBar = (Toolbar) getHost().findViewById(R.id.toolbar);
        mTopLeft = (RelativeLayout) getHost().findViewById(R.id.toolbar_left_layout);
        mTopRight = (TextView) getHost().findViewById(R.id.toolbar_right);
        mTvTitle = (TextView) getHost().findViewById(R.id.toolbar_title);
        mLayoutSwitch = getHost().findViewById(R.id.llSwitch);
        // Must run after the lookups above, because setActionBar attaches listeners to mTopLeft
        // and mLayoutSwitch.
        setActionBar(actionBar);
    }

    @Override
    void setActionBar(Toolbar actionBar) {
        mActionBar = actionBar;
        Activity host = getHost();
        mTopLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMenuItemSelectedListener != null) mMenuItemSelectedListener.onHomeClick();
            }
        });
        mLayoutSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMenuItemSelectedListener != null) mMenuItemSelectedListener.onTitleClick();
            }
        });
    }

    @Override
    MenuInflater getMenuInflater() {
        // Builds a new inflater on each call, bound to the host activity.
        return new SupportMenuInflater(getContext());
    }

    @Override
    Menu getMenu() {
        // No menu exists here; callers must handle null.
        return null;
    }

    @Override
    void setMenuClickListener(MenuClickListener menuItemSelectedListener) {
        this.mMenuItemSelectedListener = menuItemSelectedListener;
    }

    @Override
    void setDisplayHomeAsUpEnabled(boolean isShow) {
        // The icon is cleared whatever isShow is.
        if (mActionBar != null) {
            mActionBar.setNavigationIcon(null);
        }
    }

    @Override
    void setHomeAsUpIndicator(@DrawableRes int resId) {
        // No null check here, unlike setDisplayHomeAsUpEnabled, so setActionBar must already have
        // run.
        mActionBar.setNavigationIcon(null);
    }

    @Override
    void setHomeAsUpIndicator(Drawable icon) {
        mActionBar.setNavigationIcon(null);
    }

    @Override
    final void setTitle(CharSequence title) {
        // mTvTitle is null until prepare(), so titles set earlier are dropped.
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    @Override
    final void setTitle(@StringRes int title) {
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    @Override
    final void setSubTitle(CharSequence subTitle) {
        if (mActionBar != null) {
            mActionBar.setSubtitle(subTitle);
        }
    }

    @Override
    final void setSubTitle(@StringRes int subTitle) {
        if (mActionBar != null) {
            mActionBar.setSubtitle(subTitle);
        }
    }

    @Override
    Context getContext() {
        return getHost();
    }

    @Override
    View getView() {
        return mView;
    }

    /**
     * Close the input method.
     */
    @Override
    void closeInputMethod() {
        Activity host = getHost();
        // The keyboard is hidden only when some view holds focus; with no focused view nothing is
        // done.
        View view = host.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) host.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
