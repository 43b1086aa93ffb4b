/*
 * Gson model for a reward result. It has a type code, income and coin amounts kept as strings, and
 * a list of Reward items, each with an amount, a name and an rtype code.
 */
package com.zenlemex.chatapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RewardResultBean {

    @SerializedName("type")
    public int type;
    @SerializedName("mf_income")
    public String mf_income;
    @SerializedName("mf_coin")
    public String mf_coin;
    @SerializedName("reward")
    public List<Reward> reward;

    public static class Reward {

        @SerializedName("mount")
        public float mount;
        @SerializedName("name")
        public String name;
        @SerializedName("rtype")
        public int rtype;
    }
}
