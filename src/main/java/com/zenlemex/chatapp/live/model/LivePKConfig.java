package com.zenlemex.chatapp.live.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * PK session settings. Fields marked as set locally are filled in by the client, not the server.
 */
public class LivePKConfig implements Serializable {
   public int pkType;
   public int pkDealTime;
   public String topic;
   public String winnerMsg; // PK 获胜 胜利语
   public String otherPic; // 对面头像
   public String otherNickname;
   public String headPic; // 自己的头像
   public String otherRid; // 对面rid
   public String winner; // PK 获胜 ------------------------------------本地设置
   public String punish; // PK 惩罚 语
   public int clearCount;
   /**
    * The boxed Integer and Boolean fields can be null, which means not yet set. Unboxing them
    * without a check throws a NullPointerException.
    */
   public Integer currentCountDown;  // 当前主动倒计时
   public int countDownTime;  // 准备开始倒计时
   public Integer currentPkTime;  // 当前pk剩余时间 ---------------------本地设置
   public String pkId;   // 拉流用
   public String videoPlayFlv; // PK 的拉流地址
   public String playUrl; // 自己的拉流地址
   public int punishTime;
   public Integer currentPunishTime;  // 当前惩罚剩余时间 ---------------本地设置
   public OnPKGift currentScore; //当前分数 ---------------------------本地设置
   public Boolean isPk;  //当前是否处于PK状态   ----------------------------本地设置
   public String startMsg;  //PK开始提示
   public int pkTime;  //PK进行时长
   @SerializedName("weapon")
   public PKWeaponBean weapon;
}
