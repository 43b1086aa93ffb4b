package com.zenlemex.chatapp.live.model;

import java.io.Serializable;
import java.util.List;

/**
 * Socket --- onUserAttention: a user followed the anchor; isNew marks a first follow.
 */
public class OnUserAttentionBean implements Serializable {
    public String uId;
    public String nickName;
    public int level;
    public int type;
    public List<String> medals;
    public int guardType;
    public String familyMedal;
    public boolean isNew;
}
