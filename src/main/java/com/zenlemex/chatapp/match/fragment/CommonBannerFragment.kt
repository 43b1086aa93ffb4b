/*
 * Shows a list of banners in a carousel and opens a screen when one is tapped. newInstance stores
 * the banner list and a page type in the fragment arguments. initData reads them back and passes
 * the list to handleBanner, which can also be called later with a new list. The page type only
 * decides which analytics event a tap reports.
 */
package com.zenlemex.chatapp.match.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.lormedex.calridex.ui.widget.banner.BannerView
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.image.ImageLoaderFacade
import com.gj.rong.bean.Banner
import com.zenlemex.chatapp.activity.UrlActivity
import com.zenlemex.chatapp.story.activity.StoryListActivity
import com.llanyu.yll.R
import kotlinx.android.synthetic.main.fragment_common_banner.*
import tv.zenlemex.core.util.UiUtils

class CommonBannerFragment : BaseKotlinFragment() {

    /**
     * Replaced on each handleBanner call, but the listeners use the list captured at that call
     * rather than this field.
     */
    private var banners: ArrayList<Banner>? = null
    /**
     * Empty by default; any value other than "messageBanner" or "familyBanner" sends no event on
     * tap.
     */
    private var type: String? = null

    override fun getLayoutRes(): Int {
        return R.layout.fragment_common_banner
    }

    companion object {
        @JvmStatic
        fun newInstance(banners: ArrayList<Banner>?, type: String = ""): CommonBannerFragment {
            val fragment = CommonBannerFragment()
            val bundle = Bundle()
            bundle.putSerializable("extra_key_banner", banners)
            bundle.putSerializable("extra_key_type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * When no arguments were set, nothing is read and handleBanner is not called, so the banner
     * area keeps its layout state.
     */
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        val arguments = arguments
        if (arguments != null) {
            banners = arguments.getSerializable("extra_key_banner") as? ArrayList<Banner>
            type = arguments.getString("extra_key_type")

            handleBanner(banners)
        }
    }

    fun handleBanner(config: ArrayList<Banner>?) {
        this.banners = config
        // A null list and an empty list both hide the whole banner container and skip all adapter
        // setup.
        if (config == null || config.isEmpty()) {
            rtlBanner.visibility = View.GONE
            return
        } else {
            rtlBanner.visibility = View.VISIBLE
        }

        banner_view.setFitItemAdapter(object : BannerView.ImageBinder {
            override fun bindImage(imageView: ImageView, position: Int) {
                val banner = config[position]
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP)
                ImageLoaderFacade.getInstance().loadWithResourceIds(mActivity, imageView, banner.pic, R.drawable.icon_loading, R.drawable.icon_loading)
            }
        })
        banner_view.setOnItemClickListener(object : BannerView.OnItemClickListener {
            override fun onItemClick(position: Int) {
                val banner = config[position]
                // Taps that UiUtils.isRapidCall flags are dropped before any event is logged or
                // any screen is opened.
                if (UiUtils.isRapidCall()) {
                    return
                }

                when (type) {
                    "messageBanner" -> OperationHelper.build().onEvent("ClickMessagePage_banner")
                    "familyBanner" -> OperationHelper.build().onEvent("ClickFamilyPage_banner")
                }

                // Type "5" opens the story list even if a url is set; for other types, a blank url
                // makes the tap do nothing.
                if ("5" == banner.type) {
                    startActivity(Intent(activity, StoryListActivity::class.java))
                } else if (!TextUtils.isEmpty(banner.url)) {
                    UrlActivity.start(mActivity, banner.url, false, -1)
                }
            }
        })
        // A single banner stays still, and two or more rotate.
        if (config.size == 1) {
            banner_view.setAutoPlayable(false)
        } else {
            banner_view.setAutoPlayable(true)
        }
        banner_view.setData(config)
    }

}
