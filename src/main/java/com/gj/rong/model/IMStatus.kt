/*
 * Keeps one shared, mutable connection state in the TimStatus singleton, starting at
 * STATUS_CONNECTING; isConnectSuccess reports whether it now equals success.
 */
package com.gj.rong.model

import kotlin.jvm.JvmStatic

sealed class IMStatus(open var status: Int = IMStatus.STATUS_CONNECTING, open var msg: String? = null) {

    object TimStatus : IMStatus()


    companion object {

        const val STATUS_CONNECTING = 1 //连接准备开始

        const val STATUS_CONNECT_FAIL: Int = 7

        const val STATUS_CONNECT_SUCCESS: Int = 3

        @JvmStatic
        fun isConnectSuccess(): Boolean {
            // Connecting, failure or any other value all give false.
            return TimStatus.status == STATUS_CONNECT_SUCCESS
        }


    }


}
