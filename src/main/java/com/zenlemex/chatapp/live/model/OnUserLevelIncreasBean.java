package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * Socket --- onUserLevelIncrease: a viewer's level went up.
 */
public class OnUserLevelIncreasBean implements Serializable {
}
