/*
 * Event payload carrying one changed DynamicBean.
 */
package com.zenlemex.chatapp.event

import com.zenlemex.chatapp.dynamic.model.DynamicBean

class ChangeDynamicEvent(val bean: DynamicBean) {
}
