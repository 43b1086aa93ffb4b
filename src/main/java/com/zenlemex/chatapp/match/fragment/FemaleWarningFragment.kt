/*
 * Shows a list of warning strings plus a contact-customer-service line, or hides itself when there
 * is nothing to warn about. newInstance stores the list in the arguments bundle, initData reads it
 * back and hands it to fillData, and fillData can also be called directly later to replace the
 * list. fillData inflates one row per string and builds text whose middle segment is a clickable
 * span. Taps on the span, the service text or the root view all open the customer service screen,
 * each guarded by UiUtils.isRapidCall.
 */
package com.zenlemex.chatapp.match.fragment

import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lormedex.calridex.common.CustomerServiceUtil
import com.gj.basemodule.base.BaseKotlinFragment
import com.llanyu.yll.R
import kotlinx.android.synthetic.main.fragment_female_warning.*
import tv.zenlemex.core.util.UiUtils

class FemaleWarningFragment : BaseKotlinFragment() {
    private var warningList: ArrayList<String>? = null

    companion object {
        @JvmStatic
        fun newInstance(warningList: ArrayList<String>?): FemaleWarningFragment {
            val fragment = FemaleWarningFragment()
            val bundle = Bundle()
            bundle.putSerializable("extra_key_warning", warningList)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        arguments?.let {
            // The safe cast yields null if the stored value is not an ArrayList, which makes
            // fillData hide the root view.
            warningList = it.getSerializable("extra_key_warning") as? ArrayList<String>
            Log.d(TAG, "initData() called ${warningList?.joinToString()}")
        }
        // Runs even without arguments, so such a fragment starts hidden.
        fillData(warningList)
    }

    /**
     * Rows from a previous call are removed first, so repeated calls replace the list rather than
     * appending to it.
     */
    fun fillData(it: ArrayList<String>?) {
        this.warningList = it
        if (it.isNullOrEmpty()) {
            mRootView.visibility = View.GONE
            return
        } else {
            mRootView.visibility = View.VISIBLE
        }
        // 警示语
        vVideoDateWarning.removeAllViews()
        it?.forEach { txt ->
            val itemView = View.inflate(mActivity, R.layout.item_warning, null) as ViewGroup
            itemView.findViewById<TextView>(R.id.tv).text = txt
            vVideoDateWarning.addView(itemView)
        }
        val ss = SpannableStringBuilder()
        ss.append("如有疑问，请")
        ss.append(SpannableString("联系客服").apply {
            // The span covers the whole middle segment from 0 to its length, and
            // EXCLUSIVE_EXCLUSIVE stops the text appended next from joining it.
            setSpan(
                object : YellowClickableSpan() {
                    override fun onClick(widget: View) {
                        if (UiUtils.isRapidCall()) return
                        CustomerServiceUtil.toServiceActivity(mActivity)
                    }
                },
                0,
                this.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        })
        ss.append("咨询")
        vCustomerService.text = ss
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        vCustomerService.movementMethod = LinkMovementMethod.getInstance()

    }

    override fun setEventsListeners() {
        super.setEventsListeners()
        // Taps on this view are forwarded to the root view's listener.
        vCustomerService.setOnClickListener {
            mRootView.performClick()
        }
        mRootView.setOnClickListener {
            if (UiUtils.isRapidCall()) return@setOnClickListener
            CustomerServiceUtil.toServiceActivity(mActivity)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_female_warning
    }

    abstract class YellowClickableSpan : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            // linkColor is set before super because ClickableSpan.updateDrawState colours the text
            // from ds.linkColor.
            ds.linkColor = UiUtils.getColorById(R.color.color_fff62b)
            super.updateDrawState(ds)
        }
    }
}
