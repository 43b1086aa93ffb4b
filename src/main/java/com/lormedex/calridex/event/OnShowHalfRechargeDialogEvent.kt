/*
 * Event requesting a half recharge dialog with a url and payType.
 */
package com.lormedex.calridex.event

class OnShowHalfRechargeDialogEvent(
    val url: String,
    val payType: Int
)
