package com.zenlemex.chatapp.event

import com.zenlemex.chatapp.friends.model.AlbumBean

/**
 * Asks the main screen to publish a moment made of the text content and the pictures albums.
 */
class PublishImageMomentEvent(val content: String?, val albums: List<AlbumBean>)
