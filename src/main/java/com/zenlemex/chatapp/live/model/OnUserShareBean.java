package com.zenlemex.chatapp.live.model;

import java.io.Serializable;
import java.util.List;

/**
 * Socket --- onUserShare: a user shared the room.
 */
public class OnUserShareBean implements Serializable {
    public String uId;
    public String nickName;
    public String type;
    public int level;
    public String familyMedal;
    public List<String> medals;
    public int moderatorLevel;
    public int guardType;
    public String fansMedal;
}
