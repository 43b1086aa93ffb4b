package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * The hot-rank state of a live room: rank "-1" means the room is not on the hot list.
 */
public class RankListBean implements Serializable {
    public String rank;
}
