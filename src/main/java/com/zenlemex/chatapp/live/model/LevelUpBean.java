package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * Socket --- a user's new level.
 */
public class LevelUpBean implements Serializable {
    public String uid;
    public int level;
}
