/*
 * Wraps one IMVoiceMsgCompanion as the read-only payload of a read event.
 */
package com.gj.basemodule.model

import com.gj.basemodule.db.model.IMVoiceMsgCompanion

class OnIMVoiceMsgReadEvent(val cmp: IMVoiceMsgCompanion)
