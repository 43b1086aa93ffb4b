package com.zenlemex.chatapp.event

/**
 * A dating video was uploaded and published: its id, the verify code, its address and its cover.
 */
class VideoPublishEvent(val videoId: String?, val verifyCode: String?, val videoUrl: String?, val coverUrl: String?)
