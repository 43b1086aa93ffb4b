package com.lormedex.calridex.common.player

import android.content.Context

//创建多个播放器的工厂类
object MediaPlayersFactory {
    /**
     * Holds wrappers currently playing. Entries are unique because addPlayer checks contains
     * first.
     */
    private val players:MutableList<IMediaPlayer> = arrayListOf();

    internal fun addPlayer(player: IMediaPlayer) {
        if (!players.contains(player)) {
            players.add(player)
        }
    }

    internal fun removePlayer(player: IMediaPlayer) {
        if (players.contains(player)) {
            players.remove(player)
        }
    }

    internal fun stopPlayers() {
        // stop() of a wrapper removes it from the list, so iterate over a copy
        for (player in players.toList()) {
            // Only players that report playing are stopped. The rest stay in the list.
            if (player.isPlaying()) {
                player.stop()
            }
        }
    }

    /***
     * 创建播放器
     * @param context context
     * @param associated 播放器是否独占播放，即全局只能有一个播放器播放
     * @return MediaPlayer
     */
    @JvmOverloads
    fun create(context: Context, associated: Boolean = true): MediaPlayer {
        // With associated true, starting playback stops the other associated players. Plain
        // MediaPlayer instances are never tracked.
        return if (associated) MediaPlayerWrapper(context) else MediaPlayer(context)
    }
}
