package com.zenlemex.chatapp.friends.model;

import com.google.gson.annotations.SerializedName;

/** The video-dating settings page data of a female user: her task guide and her statistics. */
public class StatisticsBean {

    @SerializedName("guide")
    public Guide guide;
    @SerializedName("statistics")
    public Statistics statistics;
}
