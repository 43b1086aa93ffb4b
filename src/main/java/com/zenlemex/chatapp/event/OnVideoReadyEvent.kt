package com.zenlemex.chatapp.event

/**
 * A video for the profile is ready; an empty videoPath clears it.
 */
class OnVideoReadyEvent(val videoPath: String?)
