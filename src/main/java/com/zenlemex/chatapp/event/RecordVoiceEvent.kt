package com.zenlemex.chatapp.event

/**
 * Asks the main screen to open the voice signature recorder.
 */
class RecordVoiceEvent
