package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * Socket --- onCIconInfo: the room activity's icon pairs.
 */
public class OnActivityPairInfo implements Serializable {
}
