package com.gj.rong.dialog

import com.gj.basemodule.db.model.IMUserInfo
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The bottom sheet with more about a chat partner: the user it is about.
 */
class UserMoreInfoBottomDialog : BottomSheetDialogFragment() {
    var userInfo: IMUserInfo? = null
}
