/*
 * Shows a bottom-anchored share sheet. Its arguments come from the companion's factory methods and
 * carry the share payload, an optional mini-app bean and two role flags. onCreate turns those
 * arguments into a SocialShareApi. onViewCreated hides some targets based on app config and
 * channel, then wires each button to record a role event and a click event before passing the
 * single shared callback to the matching SocialShareApi method. QQ and QZone shares run only after
 * the storage permission group is granted. The callback reports progress by toast and closes the
 * dialog on error or success, while activity results that carry data are forwarded to the API.
 */
package com.zenlemex.chatapp.common.share

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.danmu.ShareEntity
import com.gj.basemodule.ui.dialog.CommonDialog.DialogBuilder
import com.gj.basemodule.utils.AppConfigUtils
import com.gj.basemodule.utils.ChannelUtils
import com.zenlemex.chatapp.live.event.OnStartUserFragmentToShareLinkEvent
import com.llanyu.yll.R
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.synthetic.main.dialog_share.*
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.util.UiUtils

/**
 * 社会化分享弹窗
 */
@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class SocialShareDialog : DialogFragment() {
    /**
     * Called from onDismiss with the dismissed dialog, after the fragment's own dismissal handling
     * has run.
     */
    var onDismissListener: DialogInterface.OnDismissListener? = null
    /**
     * Assigned only in onCreate and only when arguments exist, so every later use assumes the
     * dialog was built through newInstance.
     */
    private lateinit var shareApi: SocialShareApi
    /**
     * Fired by the record-screen button, which is visible only when IS_USER is true;
     * setRecordListener writes this same field.
     */
    var onRecordScreenListener: View.OnClickListener? = null
    /**
     * Reset in onDestroyView so that a recreated view gets its window configured again in onStart.
     */
    private var isInitUI = false
    /**
     * Notified from the callback's onSuccess, before the success toast and the dismissal.
     */
    var shareListener: OnShareSuccessListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme)
        if (arguments != null) {
            // The share payload is mandatory and the double-bang throws if it is missing; the
            // mini-app entry may be null, which is the factory default.
            val shareData = arguments!!.getParcelable<ShareEntity>("extra_share_data")!!
            val shareMiniApp = arguments!!.getParcelable<LiveMiniAppBean>("extra_share_mini_app")
            // Depends on a host activity, which is present because onCreate runs after the
            // fragment is attached.
            shareApi = SocialShareApi(
                activity!!, shareData,
                shareMiniApp
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_share, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (AppConfigUtils.getInt("application_id") > 17) {
            tvSina.visibility = View.GONE
        }
        // Missing flags read as false; when both are false, only the generic click event is logged
        // and no role event is appended.
        val isUser = arguments!!.getBoolean(IS_USER)
        val isAnchor = arguments!!.getBoolean(IS_ANCHOR)
        if (isUser) {
            tvRecordScreen.visibility = View.VISIBLE
        } else {
            tvRecordScreen.visibility = View.GONE
        }
        // The channel is lowercased so the substring match ignores case. On a match, only QQ is
        // hidden and the placeholder weight rises to 3 to fill the freed slot.
        var channel = ChannelUtils.getChannel(UiUtils.getContext())
        if (!TextUtils.isEmpty(channel)) {
            channel = channel.toLowerCase()
            if (channel.contains("oppo")) {
                tvQQ.visibility = View.GONE
                val params = tvPlaceHolder.layoutParams as LinearLayout.LayoutParams
                params.weight = 3f
                tvPlaceHolder.layoutParams = params
            }
        }
        // This runs after the channel check, so when both conditions apply the placeholder ends at
        // weight 2. The existing params object is mutated in place, and requestLayout makes the
        // change take effect.
        if (AppConfigUtils.isQqShareDisabled()) {
            tvQQ.visibility = View.GONE
            tvQZone.visibility = View.GONE
            val params = tvPlaceHolder.layoutParams as LinearLayout.LayoutParams
            params.weight = 2f
            tvPlaceHolder.requestLayout()
        }
        // The share runs only from onGranted; on denial nothing happens and the sheet stays open.
        tvQQ.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AndPermission.with(this@SocialShareDialog)
                    .runtime()
                    .permission(Permission.Group.STORAGE)
                    .onGranted { qqShare(isUser, isAnchor) }
                    .onDenied { }
                    .rationale { _, _, executor -> executor.execute() }
                    .rationale { _, _, executor -> UiUtils.showToast("需要获取您的存储权限，以正常使用QQ分享功能"); executor.execute() }
                    .start()
            }
        })
        tvQZone.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AndPermission.with(this@SocialShareDialog)
                    .runtime()
                    .permission(Permission.Group.STORAGE)
                    .onGranted { qzoneShare(isUser, isAnchor) }
                    .onDenied { }
                    .rationale { _, _, executor -> executor.execute() }
                    .rationale { _, _, executor -> UiUtils.showToast("需要获取您的存储权限，以正常使用QQ分享功能"); executor.execute() }
                    .start()
            }
        })
        tvSina.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The user flag wins: when both flags are true, only the user event is appended.
                if (isUser) shareApi.appendEvent("UserWeiboShare") else if (isAnchor) shareApi.appendEvent("AnchorWeiboShare")
                OperationHelper.build().onEvent("ClickShareToWeiboOfBroadcastRoom")
                // Every target receives the same callback, so toasts and dismissal behave the same
                // for every share.
                shareApi.sinaShare(callback as ShareCallback)
            }
        })
        tvWechat.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (isUser) shareApi.appendEvent("UserWeChatShare") else if (isAnchor) shareApi.appendEvent("AnchorWeChatShare")
                OperationHelper.build().onEvent("ClickShareToWechatOfBroadcastRoom")
                shareApi.weChatShare(callback as ShareCallback)
            }
        })
        tvWechatCircle.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (isUser) shareApi.appendEvent("UserFriendShare") else if (isAnchor) shareApi.appendEvent("AnchorFriendShare")
                OperationHelper.build().onEvent("ClickShareToFriendsOfBroadcastRoom")
                shareApi.weChatCycleShare(callback as ShareCallback)
            }
        })
        tvShareCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Goes through the overridden dismiss, so a failure while closing is swallowed.
                dismiss()
            }
        })
        tvRecordScreen.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (onRecordScreenListener != null) {
                    // The listener runs before dismiss, so the caller acts while the dialog is
                    // still attached.
                    onRecordScreenListener!!.onClick(tvRecordScreen)
                }
                dismiss()
            }
        })
    }

    fun setRecordListener(listener: View.OnClickListener) {
        onRecordScreenListener = listener
    }

    interface OnShareSuccessListener {
        fun onShareSuccess()
    }

    /**
     * One instance serves all targets, and type tells them apart. onCancel and onStart only show a
     * toast, while onError and onSuccess also close the dialog.
     */
    private val callback = object : ShareCallback {
        override fun onCancel(type: Int) {
            UiUtils.showToastRes(R.string.cancel_share)
        }

        override fun onStart(type: Int) {
            UiUtils.showToastRes(R.string.start_share)
        }

        override fun onError(type: Int, e: Throwable?) {
            UiUtils.showToastRes(R.string.share_error)
            dismiss()
        }

        override fun onSuccess(type: Int) {
            // The order is listener, toast, dismiss, then analytics. A type outside 1 to 5 logs no
            // success event.
            if (null != shareListener) shareListener!!.onShareSuccess()
            UiUtils.showToastRes(R.string.share_success)
            dismiss()

            when (type) {
                1 ->
                    // 分享到微信成功
                    OperationHelper.build().onEvent("ShareToWechatSuccessfulInBroadcastRoom")
                2 ->
                    // 分享到朋友圈成功
                    OperationHelper.build().onEvent("ShareToFriendsSuccessfulInBroadcastRoom")
                3 ->
                    // 分享到微博成功
                    OperationHelper.build().onEvent("ShareToWeiboSuccessfulInBroadcastRoom")
                4 ->
                    // 分享到QQ成功
                    OperationHelper.build().onEvent("ShareToQQSuccessfulInBroadcastRoom")
                5 ->
                    // 分享到QQ空间成功
                    OperationHelper.build().onEvent("ShareToQQzoneSuccessfulInBroadcastRoom")
            }
        }
    }

    /**
     * Reached only from the QZone permission onGranted lambda; it mirrors the click handlers by
     * appending a role event, logging the click, then sharing.
     */
    private fun qzoneShare(isUser: Boolean, isAnchor: Boolean) {
        if (isUser) shareApi.appendEvent("UserSpaceShare") else if (isAnchor) shareApi.appendEvent(
            "AnchorSpaceShare"
        )
        OperationHelper.build().onEvent("ClickShareToQQzoneOfBroadcastRoom")
        shareApi.qzoneShare(callback as ShareCallback)
    }

    /**
     * Reached only from the QQ permission onGranted lambda, with the same event-then-share
     * sequence.
     */
    private fun qqShare(isUser: Boolean, isAnchor: Boolean) {
        if (isUser) shareApi.appendEvent("UserQqShare") else if (isAnchor) shareApi.appendEvent("AnchorQqShare")
        OperationHelper.build().onEvent("ClickShareToQQOfBroadcastRoom")
        shareApi.qqShare(callback as ShareCallback)
    }

    override fun onDestroyView() {
        // Releases the API before the superclass tears down the view, which requires shareApi to
        // have been initialized in onCreate.
        shareApi.destroy()
        isInitUI = false
        super.onDestroyView()
    }

    /**
     * This calls the superclass teardown directly, so shareApi.destroy() in the override above is
     * not run.
     */
    fun clearDialog() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the dialog becomes visible. The flag limits the window setup to
        // the first start of each dialog window.
        if (isInitUI) {
            return
        }
        isInitUI = true
        dialog?.setCanceledOnTouchOutside(true)
        val window = dialog?.window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun dismiss() {
        // Any exception from the superclass dismiss is caught and dropped, so an invalid dismissal
        // becomes a silent no-op.
        try {
            super.dismiss()
        } catch (e: Exception) {
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results without an Intent stop here, so shareApi.onActivityResult only ever receives
        // non-null data.
        if (null == data) return
        shareApi.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        onDismissListener?.onDismiss(dialog)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Exceptions from the superclass show are dropped as well, so a failed show leaves no
        // dialog and raises no error.
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
        }
    }

    /**
     * @return 判断弹窗是否显示
     */
    fun isShown(): Boolean {
        // Returns false both before a dialog exists and while the dialog is hidden.
        if (dialog != null) {
            if (dialog!!.isShowing) {
                return true
            }
        }
        return false
    }

    /**
     * Builds a confirm dialog on the host activity and does nothing when the fragment is detached.
     * On confirm it posts a share-link event, then closes and tears down this sheet.
     */
    private fun showIsShareToFamily() {
        activity?.let {
            DialogBuilder(it)
                .setContent(R.string.dialog_content)
                .setCancelText(R.string.dialog_cancel)
                .setConfirmText(R.string.dialog_sure)
                .setOnConfirmListener(View.OnClickListener {
                    // The event is built with 2 and the RID argument. When RID is absent, let
                    // yields null, and that null is what gets passed to post.
                    EventBus.getDefault().post(arguments?.getString(RID)?.let { it1 ->
                        OnStartUserFragmentToShareLinkEvent(2, it1)
                    })
                    dismiss()
                    // Runs after dismiss, so the superclass view teardown happens even though the
                    // fragment's own onDestroyView cleanup is bypassed.
                    clearDialog()
                })
                .build()
                .show()
        }
    }

    companion object {
        /**
         * These keys are shared between the factories and the argument reads in onViewCreated and
         * showIsShareToFamily.
         */
        const val TAG = "SocialShareDialog"
        const val IS_USER = "IS_USER"
        const val IS_ANCHOR = "IS_ANCHOR"
        const val RID = "RID"

        /**
         * This variant stores no RID, so the confirm flow would find none.
         */
        @JvmStatic
        fun newInstance(
            shareData: ShareEntity,
            shareMiniApp: LiveMiniAppBean? = null,
            isUser: Boolean,
            isAnchor: Boolean
        ): SocialShareDialog {
            val args = Bundle()
            args.putParcelable("extra_share_data", shareData)
            args.putParcelable("extra_share_mini_app", shareMiniApp)
            args.putBoolean(IS_USER, isUser)
            args.putBoolean(IS_ANCHOR, isAnchor)
            val fragment = SocialShareDialog()
            fragment.arguments = args
            return fragment
        }

        /**
         * Same as the other factory but also stores rid under RID for the share-link event posted
         * on confirmation.
         */
        @JvmStatic
        fun newInstance(
            shareData: ShareEntity,
            shareMiniApp: LiveMiniAppBean? = null,
            isUser: Boolean,
            isAnchor: Boolean,
            rid: String
        ): SocialShareDialog {
            val args = Bundle()
            args.putParcelable("extra_share_data", shareData)
            args.putParcelable("extra_share_mini_app", shareMiniApp)
            args.putBoolean(IS_USER, isUser)
            args.putBoolean(IS_ANCHOR, isAnchor)
            args.putString(RID, rid)
            val fragment = SocialShareDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
