/*
 * Groups seven separate RankBean rankings in one object, one public field each.
 */
package com.zenlemex.chatapp.model;

public class RankDataBean {

    public RankBean pk;
    public RankBean richRank;
    public RankBean hotRank;
    public RankBean levelRank;
    public RankBean userConsumeRank;

    public RankBean goddessRank;
    public RankBean moderatorIncomeRank;
}
