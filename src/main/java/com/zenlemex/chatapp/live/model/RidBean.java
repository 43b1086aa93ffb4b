package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * A room id answer, as the server sends it.
 */
public class RidBean implements Serializable {
}
