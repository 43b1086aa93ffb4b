package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * The room that a slide leads to, as the server sends it.
 */
public class RoomResponseBean implements Serializable {
}
