package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * Socket --- onMessageCardActive: a message card was used.
 */
public class OnMessageCardActiveBean implements Serializable {
}
