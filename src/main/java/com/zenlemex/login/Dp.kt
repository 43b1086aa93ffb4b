/*
 * Converts any number, read as dp, to whole pixels using the app-wide context.
 */
package com.zenlemex.login

import tv.zenlemex.core.keyboard.util.WindowUtils
import tv.zenlemex.core.util.UiUtils

val Number.dp: Int
    get() = WindowUtils.dpToPx(UiUtils.getContext(), this.toFloat())
