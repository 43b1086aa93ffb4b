package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * Socket --- onNewRankInfo: the room's ranking changed.
 */
public class RankInfoBean implements Serializable {
}
