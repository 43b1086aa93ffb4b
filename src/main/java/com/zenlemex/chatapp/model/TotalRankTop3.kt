package com.zenlemex.chatapp.model

/**
 * The first three places of a rank, shown together in one row; a missing place is null.
 */
class TotalRankTop3(val no1: RankUserBean?, val no2: RankUserBean?, val no3: RankUserBean?)
