/*
 * Red packet request for a room, with coin and num as longs, a title, an int type and an int
 * timer. Its toString lists every field for logging.
 */
package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class SendRedPackageRequest extends BaseRequest {

    @SerializedName("roomId")
    public String roomId;

    @SerializedName("coin")
    public long coin;

    @SerializedName("num")
    public long num;

    @SerializedName ("title")
    public String title;

    @SerializedName("type")
    public int type;

    @SerializedName("timer")
    public int timer;

    @Override
    public String toString() {
        // Quotes roomId and title and prints the numeric fields bare, for example coin=100, num=5.
        return "SendRedPackageRequest{" +
                "roomId='" + roomId + '\'' +
                ", coin=" + coin +
                ", num=" + num +
                ", title='" + title + '\'' +
                ", type=" + type +
                ", timer=" + timer +
                '}';
    }
}
