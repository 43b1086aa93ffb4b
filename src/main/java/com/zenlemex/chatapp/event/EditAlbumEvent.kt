package com.zenlemex.chatapp.event

/**
 * Asks the main screen to open the album editor with the user's current photos.
 */
class EditAlbumEvent
