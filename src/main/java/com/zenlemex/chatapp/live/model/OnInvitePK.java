package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * Socket --- onInvitePK: another anchor invites this room to a PK.
 */
public class OnInvitePK implements Serializable {
}
