package com.zenlemex.chatapp.event

/**
 * Asks the main screen to request the location permission and then the location.
 */
class RequestLocationEvent
