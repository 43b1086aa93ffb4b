package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * Socket --- onPlayAnimation: an effect to play over the room.
 */
public class OnPlayAnimationBean implements Serializable {
    public String androidEffect;
    public boolean isWelfareBox;
}
