/*
 * Wraps one IMVoiceMsgCompanion as the read-only payload of a downloaded event.
 */
package com.gj.basemodule.model

import com.gj.basemodule.db.model.IMVoiceMsgCompanion

class OnIMVoiceMsgDownloadedEvent(val cmp: IMVoiceMsgCompanion)
