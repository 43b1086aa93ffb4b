package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * The PK ranking of a room, as the server sends it.
 */
public class PKRankBean implements Serializable {
}
