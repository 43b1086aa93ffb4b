/*
 * Event carrying a RongModel and whether messages need refreshing afterwards.
 */
package com.gj.rong.event

import com.gj.rong.bean.RongModel

class OnSetOrCancelCloseFriendEvent constructor(val rongModel: RongModel, val isNeedRefreshMsg: Boolean)
