package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * The first flower a viewer sends in a live room (handed to LiveBaseActivity.onFirstFlower).
 */
public class OnSendFirstFlowerBean implements Serializable {
}
