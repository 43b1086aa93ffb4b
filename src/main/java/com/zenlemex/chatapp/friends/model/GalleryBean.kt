package com.zenlemex.chatapp.friends.model

/**
 * One page of the video-dating gallery: a picture, or a video with its cover picture. The selected
 * page is the one shown (a selected video plays by itself).
 */
class GalleryBean(val imgUrl: String? = null, val videoUrl: String? = null, var isSelected: Boolean = false) {

    val isVideo: Boolean
        get() = !videoUrl.isNullOrEmpty()
}
