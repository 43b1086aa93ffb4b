package com.zenlemex.chatapp.model;

/**
 * A gift on a user's gift wall (UserExtraInfo.receivedGifts). The app only carries the list to the
 * gift wall; it reads none of its fields yet.
 */
public class ReceiveGift {
}
