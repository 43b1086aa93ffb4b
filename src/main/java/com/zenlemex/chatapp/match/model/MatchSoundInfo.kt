package com.zenlemex.chatapp.match.model

/**
 * The voice introduction on a match card: its length in seconds and its url.
 */
data class MatchSoundInfo(val duration: Int, val soundUrl: String?)
