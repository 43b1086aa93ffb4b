package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * Socket --- PK punishment notice; type 1 is shown in the chat.
 */
public class OnPKPunish implements Serializable {
    public int type;
    public String msg;
}
