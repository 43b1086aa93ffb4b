/*
 * Shows a top-of-screen explanation dialog while runtime permissions are being requested.
 * judgeAndNotice checks every requested permission. When all are granted, it calls the callback at
 * once. Otherwise it builds the notice on an activity and fires the callback once the notice is
 * visible. It returns the dialog so the caller can later close it through dismissDialog.
 */
package com.gj.basemodule.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.gj.basemodule.BaseApp
import com.gj.basemodule.R
import tv.zenlemex.core.util.UiUtils

object PermissionNoticeUtil {
    /**
     * Vararg entry that forwards to the list overload.
     */
    @JvmStatic
    fun judgeAndNotice(
        context: Context?,
        noticeContent: CharSequence,
        callback: NoticeCallBack,
        vararg permissions: String
    ): Dialog? = judgeAndNotice(context, noticeContent, callback, permissions.toList())

    @JvmStatic
    fun judgeAndNotice(
        context: Context?,
        noticeContent: CharSequence,
        callback: NoticeCallBack,
        permissions: List<String>
    ): Dialog? {
        // A null context returns null and the callback is never invoked.
        if (context == null) {
            return null
        }
        //检查权限是否已经开启
        val isPermissionGot = permissions.all { permission ->
            ContextCompat.checkSelfPermission(
                context,
                permission
            ) == PackageManager.PERMISSION_GRANTED
        }
        // An empty permission list passes all() and takes this branch too.
        if (isPermissionGot) {
            //true：权限已开启则直接回调
            callback.onPermissionCanRequest()
            return null
        } else {
            //false：权限未开启，则弹出说明视图
            val activity: Activity?
            if (context is Activity) {
                activity = context
            } else {
                // If the current activity reference is empty or cleared, no dialog is shown, the
                // callback is not called and null is returned.
                activity = BaseApp.getCurrentActivityRef().get() as Activity?
            }
            if (activity != null) {
                val title = "${getPermissionTitle(noticeContent)}权限使用说明"
                val dialog = Dialog(activity, R.style.base_dialog)
                dialog.setContentView(R.layout.dialog_permission_notice)
                dialog.findViewById<TextView>(R.id.tvContent).text = noticeContent
                dialog.findViewById<TextView>(R.id.tvTitle).text = title
                dialog.window?.let {
                    it.setDimAmount(0f)
                    it.decorView.setPadding(0, 0, 0, 0)
                    // The notice spans the screen width minus 30dp and sits 5dp below the top,
                    // with no dim, so the screen beneath stays visible.
                    it.attributes.width = UiUtils.getScreenWidthPixels(context) - UiUtils.dpToPx(30)
                    it.attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    it.attributes.gravity = Gravity.TOP
                    it.attributes.y = UiUtils.dpToPx(5)
                }
                // Calling back only after show means whatever the callback starts runs while the
                // notice is already on screen.
                dialog.setOnShowListener {
                    callback.onPermissionCanRequest()
                }
                dialog.show()
                return dialog
            }
        }
        return null
    }

    /**
     * 获取权限说明标题
     */
    private fun getPermissionTitle(content: CharSequence): String {
        val prefixIndex = content.indexOf("需要获取您的")
        // The marker is 6 characters long, so "需要获取您的相机权限用于拍照" gives start 6 and end 8, yielding
        // "相机" and the title "相机权限使用说明". If there is no match, the title is just "权限使用说明".
        var start = if (prefixIndex == -1) -1 else prefixIndex + 6
        // end is the first "权限" anywhere, so one appearing before the marker makes end < start and
        // yields an empty string.
        var end = content.indexOf("权限")
        return if (start != -1 && end != -1 && end > start) {
            content.subSequence(start, end)
        } else {
            ""
        }.toString()
    }

    @JvmStatic
    fun dismissDialog(dialog: Dialog?) {
        // Dismissing a dialog whose activity is already destroyed or finishing can throw, so that
        // case is skipped.
        if (dialog != null && dialog.isShowing) {
            val context = dialog.context
            if (context is Activity) {
                if (context.isDestroyed || context.isFinishing) {
                    //activity已经销毁
                    return
                }
            }
            dialog.dismiss()
        }
    }

    abstract class NoticeCallBack {
        abstract fun onPermissionCanRequest()
        open fun onNoticeDenied() {

        }
    }
}
