package com.zenlemex.chatapp.event

/**
 * Asks the main screen to switch to the moments tab.
 */
class SwitchDynamicTabEvent
