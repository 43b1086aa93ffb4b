package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * Socket --- onNewRewards: a reward was handed out in the room.
 */
public class OnNewRewardsBean implements Serializable {
}
