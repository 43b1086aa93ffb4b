package com.gj.basemodule.lovestory

import android.content.Context
import tv.zenlemex.core.util.UiUtils

/**
 * The fid of the family the user joined as a guest, kept in the "share_utils" preferences apart
 * from the user's profile file.
 */
private const val PREF_NAME = "share_utils"
private const val KEY_GUEST_FID = "guest_fid"

fun getGuestFid(): String? =
    UiUtils.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_GUEST_FID, null)

fun setGuestFid(fid: String?) {
    UiUtils.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
        .putString(KEY_GUEST_FID, fid).apply()
}
