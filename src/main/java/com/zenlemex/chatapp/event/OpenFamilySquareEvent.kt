package com.zenlemex.chatapp.event

/**
 * Asks the main screen to open the family square.
 */
class OpenFamilySquareEvent
