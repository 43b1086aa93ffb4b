package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * Socket --- onRefreshOnlineNum: the room's online count changed.
 */
public class OnRefreshOnlineNumBean implements Serializable {
}
