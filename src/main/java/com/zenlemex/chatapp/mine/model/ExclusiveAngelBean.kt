package com.zenlemex.chatapp.mine.model

/**
 * One row of the angel lists: the angel list endpoint answers with RankListResponse, whose rows
 * are RankUser (uid, headPic, nickname, value, days).
 */
typealias ExclusiveAngelBean = RankUser
