package com.zenlemex.chatapp.event

/**
 * Asks the main screen to drop the moments still waiting to be published.
 */
class ClearPublishQueueEvent
