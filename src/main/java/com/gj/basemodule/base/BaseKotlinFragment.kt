package com.gj.basemodule.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.gj.basemodule.listener.TabFragmentListener

/**
 * Description:基类片段,实现懒加载功能
 */
abstract class BaseKotlinFragment : BaseLazyFragment(), TabFragmentListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // 避免多次从xml中加载Layout
        if (null == mRootView) {
            // The root view is inflated once and reused each time the view is recreated.
            mRootView = inflater.inflate(layoutId, container, false).also { rootView = it }
        } else {
            val parent = mRootView.parent
            // A reused root view may still be attached to its old parent; it must be detached
            // before it can be returned again.
            if (null != parent) {
                (parent as ViewGroup).removeView(mRootView)
            }
        }
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 初始化成员变量
        initMembers()
        // 初始化views
        initWidgets()
        // 初始化监听器
        setEventsListeners()
        // 初始化数据
        initData(arguments)
        // The hooks run before the base call, so its lazy-load logic sees views and data already
        // set up.
        super.onViewCreated(view, savedInstanceState)
    }

    // Each time the lazy-load check finds the fragment shown to the user.
    override fun onLazyLoad() {
        onVisibleToUser()
    }

    open fun onVisibleToUser() {}

    // Called by the tab host when this page's tab is selected, left, or tapped again while selected.
    open fun onTabSelected() {}
    override fun onTabUnselect() {}
    override fun onTabClickAgain() {}

    // The main screen's tab host tells its pages through TabFragmentListener.
    override fun onTabShow() = onTabSelected()
    override fun onTabLeave() = onTabUnselect()
    override fun onTabReselected() = onTabClickAgain()

    override fun initData(bundle: Bundle?) {}
    override fun initWidgets() {}
    override fun initMembers() {}
    override fun setEventsListeners() {}
}
