/*
 * Carries one InternalNoticeBean, as an event that holds an internal notice.
 */
package com.gj.basemodule.notice

class InternalNoticeEvent(val bean : InternalNoticeBean)
