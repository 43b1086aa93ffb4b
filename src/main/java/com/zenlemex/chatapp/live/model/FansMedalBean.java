/*
 * Holds one fan medal's server data plus the local isPlaying flag. copyFrom lets an existing
 * instance take over another's values in place, so the same object identity is kept.
 */
package com.zenlemex.chatapp.live.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FansMedalBean implements Serializable {
    public static final int STATUS_ON = 1;
    public static final int STATUS_OFF = 0;

    /**
     * level is a String, so comparing it with MAX_LEVEL needs a numeric parse first.
     */
    public static final int MAX_LEVEL = 9;
    public String id;//粉丝勋章id
    public String mid;//用户mid
    @SerializedName("moderator_name")
    public String anchorName;//主播昵称，非勋章等级，勋章等级是level

    public int status; //是否佩戴
    public String score;//分数
    public String level;//等级
    public int dayLimit;//每日分数上限
    public int dayScore;//每日获得分数

    @SerializedName("fileName")
    public String fileName;//svga的地址
    public boolean isPlaying;// 临时数据，用于标记显示与隐藏
    public long currentLevelScore;//当前等级分数,显示
    public long nextLevelScore;//下一等级分数，影响进度条显示等
    public String medal;
    public String medalPic;//佩戴效果图
    public String rank;
    public String rid;


    /**
     * Copies every declared field, including the local isPlaying flag. A field added later must be
     * added here too, or it keeps its old value. source must not be null.
     */
    public void copyFrom(FansMedalBean source) {
        id = source.id;
        mid = source.mid;
        anchorName = source.anchorName;
        status = source.status;
        score = source.score;
        level = source.level;
        dayLimit = source.dayLimit;
        dayScore = source.dayScore;
        medal = source.medal;
        medalPic = source.medalPic;
        nextLevelScore = source.nextLevelScore;
        rank = source.rank;
        rid = source.rid;
        fileName = source.fileName;
        currentLevelScore = source.currentLevelScore;
        isPlaying = source.isPlaying;
    }
}
