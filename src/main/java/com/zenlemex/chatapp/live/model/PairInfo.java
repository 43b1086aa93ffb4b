package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * One entry of a room activity's pair list, kept as the server sends it.
 */
public class PairInfo implements Serializable {
}
