package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * Whether a room is playing, as the server sends it.
 */
public class PlayingStatus implements Serializable {
}
