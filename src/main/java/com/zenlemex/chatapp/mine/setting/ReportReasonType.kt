package com.zenlemex.chatapp.mine.setting

/**
 * One reason of the report form: the code that is sent and the text that is shown.
 */
class ReportReasonType(val code: String, val reason: String)
