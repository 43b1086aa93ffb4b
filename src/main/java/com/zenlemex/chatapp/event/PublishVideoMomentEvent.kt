package com.zenlemex.chatapp.event

/**
 * Asks the main screen to publish a video moment: the text content, the video file and its cover
 * picture.
 */
class PublishVideoMomentEvent(val content: String?, val videoPath: String, val coverPath: String?)
