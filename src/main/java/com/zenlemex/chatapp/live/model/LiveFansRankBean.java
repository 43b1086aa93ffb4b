/*
 * Pairs the viewer's fan status and rank with the fan count and a list of UserWealthBean entries.
 */
package com.zenlemex.chatapp.live.model;

import java.io.Serializable;
import java.util.List;

public class LiveFansRankBean implements Serializable {
    public boolean isFans;//是否是粉丝
    public String totalFans;//粉丝人数
    public int myRank;//总榜排行
    public List<UserWealthBean> list;//粉丝榜单
}
