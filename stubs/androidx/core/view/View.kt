/*
 * Stand-in for androidx core-ktx (not served here): the View.isVisible extension that the app's
 * Kotlin files use.
 */
@file:JvmName("ViewKt")

package androidx.core.view

import android.view.View

/** Shown (VISIBLE) or not (GONE). */
inline var View.isVisible: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        visibility = if (value) View.VISIBLE else View.GONE
    }
