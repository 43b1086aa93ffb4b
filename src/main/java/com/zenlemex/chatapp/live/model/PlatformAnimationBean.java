package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * Socket --- onPlatformAnimation: a party gift animation.
 */
public class PlatformAnimationBean implements Serializable {
}
