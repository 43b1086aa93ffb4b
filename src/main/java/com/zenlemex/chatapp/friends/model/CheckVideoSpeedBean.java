/*
 * Gson-mapped response holding a list of picture strings and one boolean status flag.
 */
package com.zenlemex.chatapp.friends.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CheckVideoSpeedBean {

    @SerializedName("picList")
    public List<String> picList;
    @SerializedName("status")
    public boolean status;

}
