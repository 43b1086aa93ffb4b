package com.zenlemex.chatapp.fragments

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.gj.basemodule.utils.FragmentUtils
import com.gj.rong.bean.BannerListBean
import com.gj.rong.repository.IMRepository
import com.llanyu.yll.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.zenlemex.chatapp.match.fragment.CommonBannerFragment
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The notice bar (公告栏) of a page: the banners the server lists for it, shown through
 * CommonBannerFragment. The host reads hasNotice/hasBanner/isCompact to size its header.
 */
class TipsFragment : BaseKotlinFragment() {

    private var bannerCount = 0

    override fun getLayoutRes(): Int = R.layout.fragment_tips

    override fun initData(bundle: Bundle?) {
        refresh()
    }

    /** Fetches the banners again; a failure keeps what is shown. */
    fun refresh() {
        IMRepository.getInstance().fetchRecords(BANNER_TYPE_TIPS)
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ErrorHandlingObserver<BannerListBean>() {
                override fun onNext(data: BannerListBean) {
                    bannerCount = data.bannerList?.size ?: 0
                    if (!isAdded) return
                    val shown = childFragmentManager.findFragmentById(R.id.flTipsBanner) as? CommonBannerFragment
                    if (shown != null) {
                        shown.handleBanner(data.bannerList)
                    } else if (bannerCount > 0) {
                        FragmentUtils.addFragment(childFragmentManager,
                            CommonBannerFragment.newInstance(data.bannerList), R.id.flTipsBanner)
                    }
                }
            })
    }

    /** A notice is a single text banner; more than one is a banner row. */
    fun hasNotice(): Boolean = bannerCount == 1

    fun hasBanner(): Boolean = bannerCount > 1

    /** Set by the host through newInstance: the bar takes the short height when empty. */
    fun isCompact(): Boolean = arguments?.getBoolean(KEY_COMPACT) ?: false

    companion object {
        private const val KEY_COMPACT = "compact"
        const val BANNER_TYPE_TIPS = 2

        fun newInstance(compact: Boolean): TipsFragment = TipsFragment().apply {
            arguments = Bundle().apply { putBoolean(KEY_COMPACT, compact) }
        }
    }
}
