/*
 * Shows the app's ICP filing details: a resource label followed by the configured filing number in
 * a highlight color, plus the filing image loaded asynchronously. When a link is configured,
 * tapping the text opens it. Every value is read from the icp entry of AppConfig each time it is
 * needed, so a missing entry gives the bare label, an empty image source and no click handler.
 */
package com.zenlemex.chatapp.mine.setting

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lormedex.calridex.common.setOftenClickListener
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.danmu.UrlNavigator
import com.gj.basemodule.image.EmptyImageLoadCallback
import com.gj.basemodule.image.ImageLoaderFacade
import com.gj.basemodule.utils.SpanUtils
import com.llanyu.yll.R
import com.zenlemex.chatapp.R as ChatR

/**
 * ICP备案信息界面
 */
class AboutIcpActivity : BaseMFragmentActivity() {

    override fun getLayoutRes(): Int {
        return R.layout.activity_about_icp
    }

    override fun initWidgets() {

    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(ChatR.id.tvTitle).setText(R.string.about_icp_title)
        findViewById<RelativeLayout>(ChatR.id.rlBack).setOnClickListener { onBackPressed() }

        val value = resources.getString(R.string.about_icp)
        val spannableStringBuilder = SpannableStringBuilder(value)
        // If the icp entry or its name is missing, an empty string is used, so the label is shown
        // with nothing appended.
        val icpNo = AppConfig.getInstance().icp?.name ?: ""
        val curIcpSpan = SpanUtils.createColorSpan(icpNo, R.color.about_icp)
        spannableStringBuilder.append(curIcpSpan)
        val tvIcp = findViewById<TextView>(ChatR.id.tvIcp)
        tvIcp.text = spannableStringBuilder

        // 按原始尺寸加载备案图片
        ImageLoaderFacade.getInstance().loadWithCallback(mActivity, AppConfig.getInstance().icp?.img ?: "", Int.MIN_VALUE, Int.MIN_VALUE,
                object : EmptyImageLoadCallback() {
                    // Only this callback is overridden, so ivIcp changes only when the loader
                    // delivers a drawable.
                    override fun onResourceReady(resource: Drawable) {
                        findViewById<ImageView>(ChatR.id.ivIcp).setImageDrawable(resource)
                    }
                }
        )
    }

    override fun setEventsListeners() {
        // The listener is attached only when both the icp entry and its url exist, so tvIcp stays
        // inert otherwise. The url is read again at tap time, not captured here.
        if (AppConfig.getInstance().icp != null && !TextUtils.isEmpty(AppConfig.getInstance().icp.url)) {
            findViewById<TextView>(ChatR.id.tvIcp).setOftenClickListener {
                UrlNavigator.actionStart(this, AppConfig.getInstance().icp.url)
            }
        }
    }

}
