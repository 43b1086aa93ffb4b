package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * A guard of the anchor (moderatorBeautyId): who (uid), which guard type for how long, and its cost in coins.
 */
public class TimedRewardBean implements Serializable {
    public String moderatorBeautyId;
    public String uid;
    public String guardType;
    public String guardTimeType;
    public String cost;
}
