package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * Socket --- onPKClose: the PK was closed.
 */
public class OnPKClose implements Serializable {
}
