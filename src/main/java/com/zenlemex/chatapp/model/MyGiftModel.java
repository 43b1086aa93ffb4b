package com.zenlemex.chatapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * A kind of gift a user has received: its picture, its name and how many.
 */
public class MyGiftModel {
    @SerializedName("img")
    public String img;
    @SerializedName("name")
    public String name;
    @SerializedName("num")
    public int num;
}
