package com.zenlemex.chatapp.live.event

/**
 *@param isShowCancelDialog 是否显示取消对话框(当前在通话时间页面,再次拨打电话跳转界面前,需要提示是否取消挂断电话)
 * @param fromUid 通话页面来电用户id(保存,用于挂断电话)
 * @param callTime 通话页面通话时间(保存,用于挂断电话)
 * @param callType 通话页面通话类型(保存,用于挂断电话)
 */

class OnJumpRongActivityEvent(
    var isShowCancelDialog: Boolean,
    var fromUid: String,
    var callTime: String,
    var callType: Int
)
