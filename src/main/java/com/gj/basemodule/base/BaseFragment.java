/*
 * Base fragment that inflates its layout once per instance and reuses that view whenever the view
 * is rebuilt, running its set-up hooks only on the first inflation. The hooks run in a fixed
 * order: presenter, members, views, widgets, listeners, event listeners, and then data from the
 * arguments. A handler holding only a weak reference passes queued messages to onMessage and then
 * to handleMessage, and onDestroyView clears that queue. Lifecycle calls are logged under the
 * class's simple name, and onResume and onPause report that name as an analytics page.
 */
package com.gj.basemodule.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.gj.basemodule.R;
import com.gj.basemodule.listener.OnUpdateListener;
import com.gj.basemodule.utils.PermissionUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.UiUtils;

/**
 * Fragment的全局基类，业务中定义的所有Fragment都应该继承此类
 *
 */
public abstract class BaseFragment extends Fragment implements OnUpdateListener {
    /**
     * Null until onAttach sets it to the class's simple name; the lifecycle logs and the analytics
     * page start and end both use this value.
     */
    protected String TAG;

    /**
     * Once set, this view and everything the set-up hooks made from it are kept for the life of
     * the fragment instance, not only for the life of one view.
     */
    protected View rootView;
    /**
     * The root view under the name the Kotlin-style fragments use (BaseKotlinFragment keeps only
     * this one).
     */
    protected View mRootView;
    protected Activity activity;
    public Activity mActivity;
    /**
     * Both fields refer to the same handler. It is built without a Looper argument while the
     * fragment is constructed, so it binds to the constructing thread's looper, and that thread
     * must have one.
     */
    protected Handler handler = new FragmentHandler(this);
    protected Handler mHandler = handler;

    protected static int defaultFlags = 4096;

    @Override
    public void onAttach(Activity activity) {
        TAG = getClass().getSimpleName();
        super.onAttach(activity);
        this.activity = activity;
        this.mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView");
        // On the first call the layout is inflated and every set-up hook runs; on later calls the
        // cached view is returned and no hook runs again.
        if (rootView == null) {
            // 初始化一些控制器等
            rootView = inflater.inflate(getLayoutId(), container, false);
            mRootView = rootView;

            // 实例化P层
            initPresenter();
            initMembers();

            // 初始化视图
            initViews();
            initWidgets();

            // 视图设置一些监听事件
            initListeners();
            setEventsListeners();

            // 初始化数据
            initData(getArguments());
        } else {
            // The reused view can still be attached to the container it had before, and a view may
            // have only one parent. It is detached here because adding it to a new container would
            // otherwise throw IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.debug(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Super is not called. Only request code 4097 is handled: the camera permission is checked
        // again through PermissionUtils and a toast is shown if it is still missing. The
        // permissions and grantResults arrays are not read.
        switch (requestCode) {
            case 4097:
                if (!PermissionUtils.hasPermissions(activity, new String[]{"android.permission.CAMERA"})) {
                    UiUtils.showToastRes(R.string.live_connect_permission_tip);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        Logger.debug(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same TAG so that the analytics page spans
        // match.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause");
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onStop() {
        Logger.debug(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // A null token removes every pending message and runnable, so nothing queued earlier
        // reaches onMessage after the view is gone. The handler itself stays usable.
        handler.removeCallbacksAndMessages(null);
        Logger.log(TAG, "onDestroyView",true);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger.debug(TAG, "onHiddenChanged hidden:" + hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Holds the fragment only weakly, so a message still waiting in the queue does not keep the
     * fragment alive; once the fragment is collected, its messages are dropped.
     */
    private static class FragmentHandler extends Handler {
        private final WeakReference<BaseFragment> fragmentRef;

        public FragmentHandler(BaseFragment fragment) {
            fragmentRef = new WeakReference<BaseFragment>(fragment);
        }

        public void handleMessage(Message msg) {
            BaseFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onMessage(msg);
            }
        }
    }

    /**
     * 返回当前Fragment所使用的layout resource id
     *
     * @return
     */
    protected int getLayoutId() {
        // Falls back to getLayoutRes, which returns 0. Because 0 is not a valid layout id, a
        // subclass must override one of the two.
        return getLayoutRes();
    }

    /**
     * The layout under the name the Kotlin-style fragments give it.
     */
    protected int getLayoutRes() {
        return 0;
    }

    /**
     * 初始化一些外部需要的数据
     *
     * @param arguments
     */
    protected void initData(Bundle arguments) {
    }

    /**
     * 处理Handler收到的消息
     *
     * @param msg
     */
    protected void onMessage(Message msg) {
        // Subclasses override handleMessage rather than this method.
        handleMessage(msg);
    }

    protected void handleMessage(Message msg) {
    }

    public void sendMessage(final Message msg) {
        // A delay of 0 queues the message to run as soon as the looper reaches it.
        sendMessageDelayed(msg, 0);
    }

    public void sendMessageDelayed(final Message msg, long delay) {
        if (handler != null) {
            handler.sendMessageDelayed(msg, delay);
        }
    }

    protected void sendEmptyMessage(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    protected void sendEmptyMessageDelayed(int what, long delay) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(what, delay);
        }
    }

    /*********************************************
     *  各种回调初始化
     **********************************************/
    /**
     * 初始化视图
     */
    protected void initViews() {
    }

    /**
     * 实例化P层
     */
    protected void initPresenter() {
    }

    /**
     * 设置监听器
     */
    protected void initListeners() {
    }

    /**
     * The set-up hooks of the Kotlin-style fragments, run beside the ones above: members after
     * the presenter, widgets after the views, then their listeners.
     */
    protected void initMembers() {
    }

    protected void initWidgets() {
    }

    protected void setEventsListeners() {
    }




    /**
     * 当前fragment是否常驻后台
     *
     * @return 默认false不常驻
     */
    public boolean isKeepAlive() {
        return false;
    }

    /**
     * Asked when back is pressed over this fragment: true lets the host go on with its own back
     * handling, false means the fragment holds it for now.
     */
    public boolean onBackPressed() {
        return true;
    }

    /**
     * 刷新内容
     */
    @Override
    public void onRefresh() {
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
    }

    /**
     * 加载数据内容时调用
     */
    public void onLoad() {
    }

    /**
     * 更新数据内容
     *
     */
    @Override
    public final void onUpdate() {
        // Final, so subclasses put their reload logic in onLoad.
        onLoad();
    }

}
