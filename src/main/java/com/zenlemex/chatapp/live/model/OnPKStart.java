package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * Socket --- onPKStart: a PK began.
 */
public class OnPKStart implements Serializable {
}
