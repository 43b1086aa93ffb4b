package com.lormedex.calridex.event

/**
 * The full-screen web dialog was closed.
 */
class FullWebDialogDismissEvent
