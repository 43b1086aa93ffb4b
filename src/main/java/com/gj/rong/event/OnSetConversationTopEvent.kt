/*
 * Event carrying a RongModel and whether to set it top, default true.
 */
package com.gj.rong.event

import com.gj.rong.bean.RongModel

class OnSetConversationTopEvent(val rongModel: RongModel, val isSetTop: Boolean = true)
