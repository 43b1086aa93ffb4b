/*
 * Opens the user-info editing screen for a result, choosing between two activity classes by the
 * mergeUserInfoPage flag in AppConfig. The JvmName annotations give Java callers a
 * UserInfoLauncher class and a separate name for the overload that adds the third-party login
 * flag.
 */
@file:JvmName("UserInfoLauncher")

package com.zenlemex.login.activitys

import android.app.Activity
import android.content.Intent
import com.gj.basemodule.common.AppConfig

fun Activity.startEditUserForResult(requestCode: Int) {
    startActivityForResult(if (AppConfig.getInstance().mergeUserInfoPage) Intent(this, InitUserInfoActivity683::class.java)
    else Intent(this, InitUserInfoActivityNew::class.java), requestCode)
}

@JvmName("startEditUserForResultWithThreePart")
fun Activity.startEditUserForResult(isThreePartLogin: Boolean, requestCode: Int) {
    val intent = if (AppConfig.getInstance().mergeUserInfoPage) Intent(this, InitUserInfoActivity683::class.java)
    else Intent(this, InitUserInfoActivityNew::class.java)
    // Carried under the "isThree" extra key.
    intent.putExtra("isThree", isThreePartLogin)
    this.startActivityForResult(intent, requestCode)
}
