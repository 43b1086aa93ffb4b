package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * Socket --- onTiModerator: the notice text shown when a moderator was kicked.
 */
public class OnTiModeratorBean implements Serializable {
    public String msg;
}
