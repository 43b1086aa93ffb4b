package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * Socket --- onPKResult: the outcome of a PK.
 */
public class OnPKResult implements Serializable {
}
