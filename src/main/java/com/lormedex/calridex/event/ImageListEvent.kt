package com.lormedex.calridex.event

/**
 * Reports whether the voice, text or image auto-pickup list is set; null leaves a kind unchanged.
 */
class ImageListEvent(val voiceSet: Boolean?, val textSet: Boolean?, val imageSet: Boolean?)
