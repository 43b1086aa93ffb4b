package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * Socket --- onNewHotRank: the room's place in the hot ranking.
 */
public class OnHotRankBean implements Serializable {
}
