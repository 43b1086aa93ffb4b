/*
 * Wraps one IMVoiceMsgCompanion as the read-only payload of a play event.
 */
package com.gj.basemodule.model

import com.gj.basemodule.db.model.IMVoiceMsgCompanion

class OnIMVoiceMsgPlayEvent(val cmp: IMVoiceMsgCompanion)
