package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * Socket --- onPKEnd: the PK time is over.
 */
public class OnPKEnd implements Serializable {
}
