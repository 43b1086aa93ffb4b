/*
 * Binds a BannerModel row of a multitype list to a carousel. The ViewHolder hides the container
 * when there are no banners; otherwise it loads each banner image, sets auto-play and routes taps.
 * A tap on the whole row passes the bound model to the block given to the binder. A tap on a
 * carousel item is dropped when isClick is false or UIUtils reports a rapid call; otherwise it
 * logs an event and opens either a route or the banner's URL.
 */
package com.gj.rong.conversations.itembinder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.lormedex.calridex.ui.widget.banner.BannerView
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.danmu.UrlNavigator
import com.gj.basemodule.image.ImageLoaderFacade
import com.gj.basemodule.ui.widget.RatioLayout
import com.gj.rong.R
import com.gj.rong.bean.Banner
import com.gj.rong.bean.BannerModel
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.UiUtils as UIUtils

class ChatConversationBannerItemBinder(
    private val block: (BannerModel) -> Unit
) : ItemViewBinder<BannerModel, ChatConversationBannerItemBinder.ViewHolder>() {
    //只控制轮播图的点击，不控制轮播
    var isClick = true

    override fun onBindViewHolder(holder: ViewHolder, item: BannerModel) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(
            R.layout.item_conversation_chat_banner,
            parent,
            false
        )
        return ViewHolder(view,block)
    }

    inner class ViewHolder(
        override val containerView: View,
        block: (BannerModel) -> Unit
    ) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * bind must run before the row can be clicked, because the listener set in init reads this
         * lateinit field and would throw if it were unset.
         */
        private lateinit var data: BannerModel

        init {
            containerView.setOnClickListener { block(data) }
        }

        fun bind(data: BannerModel) {
            this.data = data

            val bannerList: ArrayList<Banner>? = data.bannerList
            // A null or empty list hides the RatioLayout and returns early, so the carousel's
            // earlier adapter and data are left untouched.
            if (null == bannerList || bannerList.isEmpty()) {
                containerView.findViewById<RatioLayout>(R.id.rtlBanner).visibility = View.GONE
                return
            } else {
                containerView.findViewById<RatioLayout>(R.id.rtlBanner).visibility = View.VISIBLE
            }
            // The adapter and the item listener capture this bind's bannerList, so each position
            // indexes into the list most recently bound to this holder.
            containerView.findViewById<BannerView>(R.id.banner_view).setFitItemAdapter { imageView, position ->
                val banner = bannerList[position]
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                ImageLoaderFacade.getInstance().loadWithResourceIds(imageView.context, imageView, banner.pic, R.drawable.icon_loading, R.drawable.icon_loading)
            }
            containerView.findViewById<BannerView>(R.id.banner_view).setOnItemClickListener(object : BannerView.OnItemClickListener {
                override fun onItemClick(i: Int) {
                    val banners = bannerList[i]
                    //只控制轮播图的点击，不控制轮播
                    if (!isClick) return
                    //按钮判断
                    if (UIUtils.isRapidCall()) {
                        return
                    }
                    OperationHelper.build().onEvent("ClickMessagePage_banner")
                    // Type "5" opens the story list route; any other type navigates only when its
                    // url is non-empty.
                    if ("5" == banners.type) {
                        ARouter.getInstance().build("/chat/StoryListActivity").navigation()
                    } else {
                        if (!TextUtils.isEmpty(banners.url)) {
                            UrlNavigator.actionStart(containerView.context, banners.url, false, -1)
                        }
                    }
                }
            })
            // Auto-play runs only with more than one banner: a size of 1 gives false, a size of 3
            // gives true.
            if (bannerList.size == 1) {
                containerView.findViewById<BannerView>(R.id.banner_view).setAutoPlayable(false)
            } else {
                containerView.findViewById<BannerView>(R.id.banner_view).setAutoPlayable(true)
            }
            containerView.findViewById<BannerView>(R.id.banner_view).setData(bannerList)
        }
    }
}
