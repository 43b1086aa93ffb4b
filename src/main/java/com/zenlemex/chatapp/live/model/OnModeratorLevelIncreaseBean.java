package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * Socket --- onModeratorLevelIncrease: a moderator's level went up.
 */
public class OnModeratorLevelIncreaseBean implements Serializable {
}
