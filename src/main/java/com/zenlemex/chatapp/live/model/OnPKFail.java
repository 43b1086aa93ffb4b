package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * Socket --- onPKFail: a PK could not start.
 */
public class OnPKFail implements Serializable {
}
