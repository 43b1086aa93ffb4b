package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * The weapon of a PK session, as the server sends it.
 */
public class PKWeaponBean implements Serializable {
}
