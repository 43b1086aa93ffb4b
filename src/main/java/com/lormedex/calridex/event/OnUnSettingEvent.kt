package com.lormedex.calridex.event

/**
 * Tells whether the text, voice and image auto-pickup settings are set; null leaves a kind as it is.
 */
class OnUnSettingEvent(val voiceSet: Boolean?, val textSet: Boolean?, val imageSet: Boolean?)
