package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * Socket --- onPKGift: the current PK score.
 */
public class OnPKGift implements Serializable {
}
