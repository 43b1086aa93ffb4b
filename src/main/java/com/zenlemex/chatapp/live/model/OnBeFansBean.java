/*
 * Serializable holder of a socket event's uid, mid and medal strings.
 */
package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * on_be_fans
 */

public class OnBeFansBean implements Serializable {
    /**
     * 主播Id
     */
    public String uid;
    /**
     * 粉丝牌id
     */
    public String mid;

    public String medal;
}
