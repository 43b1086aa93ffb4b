/*
 * Abstract base for fragments that inflate their layout only once and then run a fixed setup
 * sequence of arguments, views, listeners and data. The root view is cached in a field, so when
 * the fragment's view is created again the same view is returned and none of the init hooks run a
 * second time. The host Activity is stored on attach for subclasses to use. Touch events forwarded
 * through TouchEventListener are ignored by default.
 */
package com.gj.rong.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gj.basemodule.base.TouchEventListener;

/*
 * base fragment
 */

public abstract class BaseFragment extends Fragment implements TouchEventListener {

    protected View rootView;
    protected Activity activity;

    public abstract int getLayoutId();
    protected abstract void initViews();
    protected abstract void initListeners();
    protected abstract void initData();
    protected abstract void initArguments(Bundle args);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached with a Context that is
        // not an Activity.
        this.activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            // Arguments are read first, so the views and data can rely on values set in
            // initArguments.
            initArguments(getArguments());
            initViews();
            initListeners();
            initData();
        }
        return rootView;
    }

    @Override
    public void onTouchEvent(MotionEvent ev) {

    }
}
