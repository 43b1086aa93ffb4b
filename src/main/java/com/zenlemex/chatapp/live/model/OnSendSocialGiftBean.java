package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * Socket --- onSendGift: a gift sent in the room.
 */
public class OnSendSocialGiftBean extends OnSendGifBean implements Serializable {
}
