package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * Socket --- onRefusePK: a PK invitation was turned down.
 */
public class OnRefusePK implements Serializable {
}
