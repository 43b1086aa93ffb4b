package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * Socket --- onAccountChange: the balance (coin) of the user uid.
 */
public class CoinBean implements Serializable {
    public String uid;
    public String coin;
}
