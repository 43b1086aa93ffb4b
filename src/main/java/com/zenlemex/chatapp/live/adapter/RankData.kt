/*
 * Fills one ranking row with avatar, nickname, cost text and wealth-level icon, and shortens large
 * costs with a k or w suffix through getUnitString.
 */
package com.zenlemex.chatapp.live.adapter

import android.text.Html
import android.widget.ImageView
import android.widget.TextView
import com.gj.basemodule.image.ImageLoaderFacade
import com.gj.basemodule.utils.Utils
import com.zenlemex.chatapp.live.model.LiveRoomRankBean
import com.llanyu.yll.R
import tv.zenlemex.core.util.UiUtils

/**
 * When isTop3 is true the cost is shown as plain text; otherwise it is wrapped in a font tag
 * colored from a resource and parsed with Html.fromHtml. tvStars may be null, in which case only
 * the avatar, nickname and level icon are set.
 */
fun fitRankData(
    data: LiveRoomRankBean,
    ivAvatar: ImageView,
    tvNickname: TextView,
    tvStars: TextView?,
    ivLevel: ImageView,
    isFansRank: Boolean,
    isTop3: Boolean = false
) {
    ImageLoaderFacade.getInstance()
        .loadWithResourceIds(
            ivAvatar.context, ivAvatar, data.headPic,
            R.drawable.bg_user_default, R.drawable.bg_user_default
        )

    tvNickname.text = data.nickname
    var costText = getUnitString(data.cost)
    if (isTop3) {
        var total = UiUtils.getString(R.string.rank_totalP_num, costText)
        tvStars?.text = total
    } else {
        var total = UiUtils.getString(
            R.string.rank_totalP_num,
            "<font color = '" + UiUtils.getColorById(R.color.a_text_color_ff0071)
                    + "'>" + costText + "</font>"
        )
        tvStars?.text = Html.fromHtml(total)
    }

    ImageLoaderFacade.getInstance()
        .loadPlain(
            ivLevel.context, ivLevel,
            Utils.getWealthLevelUrl(data.wealthLevel.toInt())
        )
}

/**
 * Counts below 1000 come back as plain digits; larger counts are split into a quotient and two
 * truncated decimal digits. For example, 12345 uses div 10000, giving d = 1 and hundredths =
 * 2345*100/10000 = 23, so the result is "1.23w".
 */
fun getUnitString(count: Long): String {
    if (count < 1000) {
        return count.toString()
    }
    val div: Long
    val unit: String
    if (count < 10000) {
        div = 1000
        unit = "k"
    } else {
        div = 10000
        unit = "w"
    }
    val d = count / div
    val hundredths = count % div * 100 / div

    // Single-digit hundredths are padded with a zero: 1050 gives 50*100/1000 = 5, printed as
    // "1.05k" rather than "1.5k".
    return if (hundredths < 10) {
        "$d.0$hundredths$unit"
    } else {
        "$d.$hundredths$unit"
    }
}
