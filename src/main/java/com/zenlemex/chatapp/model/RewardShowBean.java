/*
 * Gson model pairing a taskIds string with the list of rewards to show, each reward being a name
 * and an integer count.
 */
package com.zenlemex.chatapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 任务领取完成后奖励展示
 */
public class RewardShowBean {

    @SerializedName("taskIds")
    public String taskIds;
    @SerializedName("list")
    public List<RewardList> list;

    public static class RewardList {

        @SerializedName("name")
        public String name;
        @SerializedName("num")
        public int num;
    }
}
