package com.zenlemex.chatapp.live

/**
 * A full-screen dialog waiting its turn in the live room: which kind, and the page it shows.
 * Equal when kind and url are equal, so the same dialog is queued once.
 */
data class LiveDialogShowTask(val type: Int, val url: String?)
