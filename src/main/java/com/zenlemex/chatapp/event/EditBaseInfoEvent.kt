package com.zenlemex.chatapp.event

/**
 * Asks the main screen to open the editor of the user's basic profile tags.
 */
class EditBaseInfoEvent
