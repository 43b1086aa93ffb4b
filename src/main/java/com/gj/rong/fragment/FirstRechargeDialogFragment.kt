/*
 * Shows a full-width promotional dialog with a cover image, a recharge button, a close icon and an
 * optional underlined task link. newInstance writes the image and task flag straight into the
 * fields before the dialog is shown. onViewCreated then wires every view through initView, and
 * onStart sizes and styles the window each time the dialog starts. Only the close icon calls the
 * caller's listener, and it does so after dismissing.
 */
package com.gj.rong.fragment

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.route.service.ChatNormalService
import com.zenlemex.chatpay.R
import com.zenlemex.chatpay.common.ui.RechargeHelper
import tv.zenlemex.core.image.ImageManager
import tv.zenlemex.core.util.UiUtils

class FirstRechargeDialogFragment : DialogFragment() {
    private var img: String? = null
    /**
     * When false, the task link is set to GONE and gets no click handler.
     */
    private var showTask: Boolean = true
    /**
     * Read at click time, so setting it after the dialog is shown still takes effect.
     */
    private var onCloseListener: View.OnClickListener? = null

    companion object {
        @JvmStatic
        fun newInstance(img: String, showTask: Boolean): FirstRechargeDialogFragment {
            return FirstRechargeDialogFragment().apply {
                this.img = img
                this.showTask = showTask
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_first_recharge, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onStart() {
        super.onStart()
        val dm = DisplayMetrics()
        // Reads the screen size so the window width below can match the display width in pixels.
        activity!!.windowManager.defaultDisplay.getMetrics(dm)
        // Stretch the dialog to the full screen width, keeping its height
        dialog!!.window!!.setLayout(
            dm.widthPixels,
            dialog!!.window!!.attributes.height
        )
        // The transparent background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        // Taps outside the dialog no longer close it.
        dialog!!.setCanceledOnTouchOutside(false)
    }

    private fun initView() {
        if (showTask) {
            val taskStr = UiUtils.getString(R.string.first_recharge_task)
            val taskContent = SpannableString(taskStr)
            // The underline covers the whole string, from 0 to its length, so the task text reads
            // as a link.
            taskContent.setSpan(UnderlineSpan(), 0, taskStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            requireView().findViewById<TextView>(R.id.tvTask).text = taskContent
            requireView().findViewById<TextView>(R.id.tvTask).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val url = WebConstants.getFullWebMDomain(WebConstants.GET_TASK_CENTER_URL)
                    // Opens the task center page through the routed service, then closes the
                    // dialog.
                    ARouter.getInstance().navigation(ChatNormalService::class.java).openWebPage(activity, url, false)
                    dismiss()
                }
            })
            requireView().findViewById<TextView>(R.id.tvTask).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tvTask).visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.tvRecharge).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Dismisses first, then opens the recharge helper only when the host is a
                // BaseMFragmentActivity; with any other host the tap just closes the dialog.
                dismiss()
                (activity as? BaseMFragmentActivity)?.also { RechargeHelper().show(it) }
            }
        })
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
                onCloseListener?.onClick(v)
            }
        })
        // A null img is replaced by an empty string before it is loaded into the cover view.
        ImageManager.getInstance().newRequest().setModel(img ?: "")
            .into(requireView().findViewById<ImageView>(R.id.ivCover).context, requireView().findViewById(R.id.ivCover))
    }

    fun setOnCloseListener(listener: View.OnClickListener?) {
        onCloseListener = listener
    }
}
