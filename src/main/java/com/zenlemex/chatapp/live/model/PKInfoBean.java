package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * Socket --- onPkIconInfo: the PK icon state of the room.
 */
public class PKInfoBean implements Serializable {
}
