package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * Socket --- onPKPublish: the anchor switched PK on or off.
 */
public class OnPKPublish implements Serializable {
}
