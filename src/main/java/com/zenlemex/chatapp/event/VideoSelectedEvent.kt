package com.zenlemex.chatapp.event

/**
 * A video was chosen (and cut) on the video selection page; null when none was.
 */
class VideoSelectedEvent(val videoPath: String?)
