/*
 * Integer codes for two kinds of full-screen live dialog.
 */
package com.zenlemex.chatapp.live

class FullDialogType {
    companion object {
        const val TYPE_1_YUAN_FANS = 1
        const val TYPE_ACTIVITY = 2
    }
}
