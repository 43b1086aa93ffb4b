/*
 * A shared permission action that forwards the granted permission list to a handler that does
 * nothing with it.
 */
package com.gj.rong.room

import com.yanzhenjie.permission.Action

object PermissionCallback : Action<MutableList<String>> {

    override fun onAction(data: MutableList<String>?) {
        onPermissionsGranted(data)
    }

    fun onPermissionsGranted(data: MutableList<String>?) {
        // Do nothing.
    }
}
