package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * A room's hot-rank details, as the server sends it.
 */
public class RoomDetailBean implements Serializable {
}
