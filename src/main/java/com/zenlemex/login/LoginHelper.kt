/*
 * Opens the login screen in several ways and gates actions on the saved logged-in flag. The plain
 * starts clear the current task and begin a new one. The result-based starts return to the calling
 * activity with a request code. judgeAutoLogin, needLogin and login all route through
 * startLoginNew, which passes hideVisitor=true.
 */
package com.zenlemex.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.gj.basemodule.common.Constants
import com.gj.basemodule.lovestory.AppLocalConfig
import com.zenlemex.login.activitys.LoginActivity
import tv.zenlemex.core.util.UiUtils

/**
 * 工具类
 */
object LoginHelper {

    @JvmStatic
    fun startLogin(context: Context?, reportFlag: Boolean) {
        // A null context returns silently and opens nothing.
        if (context == null) return
        val intent = Intent(context, LoginActivity::class.java)
        intent.putExtra("reportFlag", reportFlag)
        // NEW_TASK plus CLEAR_TASK finishes every activity in the current task, so back does not
        // return to the caller. NEW_TASK also allows starting from a non-activity context.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        context?.startActivity(intent)
    }

    @JvmStatic
    fun startLogin(context: Context, reportFlag: Boolean, preLogin: Boolean) {
        val intent = Intent(context, LoginActivity::class.java)
        intent.putExtra("reportFlag", reportFlag)
        intent.putExtra("preLogin", preLogin)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        context.startActivity(intent)
    }

    @JvmStatic
    fun startLoginForResult(activity: Activity?, reportFlag: Boolean, requestCode: Int) {
        val intent = Intent(activity, LoginActivity::class.java)
        intent.putExtra("reportFlag", reportFlag)
        // The outcome comes back to this activity's onActivityResult under requestCode.
        activity?.startActivityForResult(intent, requestCode)
    }

    @JvmStatic
    fun init(context: Context?) {
        // Stores the context that UiUtils and the dp extension read, so it must run before them.
        UiUtils.setContext(context)
    }

    @JvmStatic
    fun judgeAutoLogin(activity: Activity?, callback: (() -> Unit)? = null) {
        // When logged out, the callback is not invoked, so the caller has to act on the login
        // result instead.
        if (!AppLocalConfig.getInstance().isLoggedIn) {
            startLoginNew(activity, true, Constants.REQUEST_CODE_LOGIN)
        } else {
            callback?.invoke()
        }
    }

    @JvmStatic
    fun needLogin(activity: Activity?): Boolean {
        // True means the login screen was requested and the caller should stop its action.
        return if (!AppLocalConfig.getInstance().isLoggedIn) {
            startLoginNew(activity, true, Constants.REQUEST_CODE_LOGIN)
            true
        } else {
            false
        }
    }

    @JvmStatic
    fun startLoginNew(activity: Activity?, reportFlag: Boolean, requestCode: Int) {
        // Returns without opening anything when UiUtils.isRapidCall() reports a rapid repeat call.
        if (UiUtils.isRapidCall()) return
        if (activity == null) return
        val intent = Intent(activity, LoginActivity::class.java)
        intent.putExtra("reportFlag", reportFlag)
        intent.putExtra("hideVisitor", true)
        activity?.startActivityForResult(intent, requestCode)
    }

    /**
     * Tells why signing in is needed, then opens the login screen for a result (as startLoginNew).
     */
    @JvmStatic
    fun login(activity: Activity?, message: String?, requestCode: Int) {
        // A null or empty message shows no toast, and login still starts.
        if (!message.isNullOrEmpty()) {
            UiUtils.showToast(message)
        }
        startLoginNew(activity, true, requestCode)
    }
}
