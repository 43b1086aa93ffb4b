package com.zenlemex.chatapp.update

/**
 * How BaseRepository sends a request: POST, or GET for everything else.
 */
enum class RequestMethod {
    GET,
    POST
}
