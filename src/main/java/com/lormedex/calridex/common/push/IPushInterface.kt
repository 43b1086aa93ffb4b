package com.lormedex.calridex.common.push

import android.content.Context

/**
 * What a push of one [PushType] does: [proceed] shows it, [onClickPush] opens what it names.
 */
interface IPushInterface {

    fun proceed()

    fun onClickPush(context: Context, message: PushMessage, isInApp: Boolean)
}
