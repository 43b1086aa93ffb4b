/*
 * Event holding the chosen album pictures and text content for releasing a picture dynamic.
 */
package com.zenlemex.chatapp.event

import com.zenlemex.chatapp.friends.model.AlbumBean

class StartReleasePictureDynamicEvent(val pics: List<AlbumBean>, val content: String){
}
