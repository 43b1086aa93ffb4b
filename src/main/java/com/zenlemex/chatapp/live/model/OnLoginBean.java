package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * Socket --- onLogin: a user came into the room. type "-1" is not shown.
 */
public class OnLoginBean implements Serializable {
    public String type;
    public String lowKeyEnter;//悄悄进场
    public boolean isNew = true;
    public String uId;
    public String nickName;
    public String level;
    public int onlineNumber;
    public String mountId;
    public boolean isGuard;
    public String guardTimeType;
    public String mountName;
    public String mountAction;
    public String androidMount;
    public String androidSvgaMount;
    public boolean useSkottie;
}
