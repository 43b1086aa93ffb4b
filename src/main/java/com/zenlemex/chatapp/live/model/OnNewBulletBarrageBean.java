package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * Socket --- onNewBulletBarrage: a bullet (danmu) message.
 */
public class OnNewBulletBarrageBean implements Serializable {
}
