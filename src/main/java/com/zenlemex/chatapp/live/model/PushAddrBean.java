package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * Where the anchor pushes the live stream to.
 */
public class PushAddrBean implements Serializable {
    public String pushAddr;
}
