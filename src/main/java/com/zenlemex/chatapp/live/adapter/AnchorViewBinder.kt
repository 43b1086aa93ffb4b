/*
 * Binds AnchorBean items in a MultiType RecyclerView list to the item_friend_live_list row. The
 * binder passes its context, type and following flag to each ViewHolder. bind stores the item in
 * user and fills in the avatar, title, city, live status and online count. The click handler set
 * up once in init reads user at click time and opens the live player with a parameter map built
 * from it.
 */
package com.zenlemex.chatapp.live.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.image.ImageLoaderFacade
import com.gj.basemodule.utils.Utils
import com.zenlemex.chatapp.live.constants.ReportConsts
import com.zenlemex.chatapp.live.model.AnchorBean
import com.zenlemex.chatapp.utils.ActivityJumpUtil
import com.llanyu.yll.R
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_friend_live_list.*
import me.drakeet.multitype.ItemViewBinder
import java.util.HashMap

class AnchorViewBinder(val context: Context,
                       val type: Int = 0,
                       private val isFollowingPager: Boolean = false) : ItemViewBinder<AnchorBean, AnchorViewBinder.ViewHolder>() {

    /**
     * Each holder receives the binder's type, which the click handler uses to choose the via tag.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
            ViewHolder(inflater.inflate(R.layout.item_friend_live_list, parent, false), context, type, isFollowingPager)

    override fun onBindViewHolder(holder: ViewHolder, data: AnchorBean) =
            holder.bind(data)

    /**
     * The SPARSE_ARRAY cache lets the synthetic views such as tvLive and ivAvatar be looked up
     * once per holder instead of on every bind.
     */
    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View,
                     context: Context,
                     type: Int,
                     followingPager: Boolean)
        : RecyclerView.ViewHolder(containerView), LayoutContainer {

        // initialization block
        init {
            // The handler reads user when clicked, so it always uses the item from the latest
            // bind. bind must run before any click because user is lateinit.
            containerView.setOnClickListener {
                if (Utils.isFastDoubleClick()) return@setOnClickListener;

                // rid is always put. videoPlayUrl is added only when it is non-null.
                val map: MutableMap<String?, String> = HashMap()
                map.put("rid", user.rid.toString())
                user.videoPlayUrl?.let { url -> map.put("videoPlayUrl", url) };
                // Only types 4 and 3 add a via entry, built from VIA_HOT and VIA_ATT respectively.
                // The default type 0 and any other value send no via.
                when (type) {
                    4 -> {
                        val viaTabTag = ReportConsts.getVIA(ReportConsts.VIA_HOT)
                        map.put("via", viaTabTag)
                    };
                    3 -> {
                        val viaTabTag = ReportConsts.getVIA(ReportConsts.VIA_ATT)
                        map.put("via", viaTabTag)
                    };
                }
                ActivityJumpUtil.toLiveMediaPlayerActivity(context, map)
            }
        }

        // Declared after init but only read inside the click lambda, so the declaration order
        // causes no early access.
        private lateinit var user: AnchorBean

        fun bind(data: AnchorBean) {
            this.user = data;

            tvLive.setText(if (data.isPlaying) R.string.playing else R.string.rest)
            tvLive.isSelected = data.isPlaying

            // The same default drawable serves as both the placeholder and the error image.
            ImageLoaderFacade.getInstance().loadWithResourceIds(containerView.context, ivAvatar, data.headPic, R.drawable.bg_head_default, R.drawable.bg_head_default)
            // Shows the announcement when it is neither null nor empty, and otherwise falls back
            // to the nickname.
            tvNickname.text = if (data.announcement.isNullOrEmpty()) data.nickname else data.announcement
            tvLocation.text = data.city

            // 展示人气值，超过 999 展示为 999+
            tvGender.text = if (data.onlineNum > 999) "999+" else data.onlineNum.toString()
            // 当人气值为0 或 主播不在直播，则不展示标签
            tvGender.visibility = if (data.onlineNum == 0 || !data.isPlaying) View.GONE else View.VISIBLE
        }

    }
}
