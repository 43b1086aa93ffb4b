package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * The owner's right to go live, as the server answers it: type 1 may go live (rid, logo and
 * announcement of the own room), 3 refused with error, 5 needs verification at path, 7 avatar
 * missing, 8 real-person verification, 9 authentication page.
 */
public class LiveState implements Serializable {
    public int type;
    public String error;
    public String path;
    public String rid;
    public String userLogo;
    public String announcement;
}
