package com.lormedex.calridex.common.player

import android.content.Context

/**
 * Only one wrapper plays at a time. Every wrapper that is playing or resumed is tracked in
 * MediaPlayersFactory.
 */
internal class MediaPlayerWrapper(context: Context) : MediaPlayer(context) {
    override fun play(uriString: String) {
        // Other tracked players are stopped first. This player is added after its own play call,
        // so it is not stopped here.
        MediaPlayersFactory.stopPlayers()
        super.play(uriString)
        MediaPlayersFactory.addPlayer(this)
    }

    override fun pause() {
        super.pause()
        // A paused wrapper leaves the list, so a later play elsewhere will not stop it.
        MediaPlayersFactory.removePlayer(this)
    }

    override fun stop() {
        super.stop()
        MediaPlayersFactory.removePlayer(this)
    }

    override fun resume() {
        // Only a paused wrapper starts again, so only then are the others stopped; a playing one
        // would stop itself.
        if (isPaused()) MediaPlayersFactory.stopPlayers()
        super.resume()
        MediaPlayersFactory.addPlayer(this)
    }

    override fun release() {
        super.release()
        MediaPlayersFactory.removePlayer(this)
    }
}
