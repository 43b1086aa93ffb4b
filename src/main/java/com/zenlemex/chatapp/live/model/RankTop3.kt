/*
 * Groups the top three rank entries, where only the first is required.
 */
package com.zenlemex.chatapp.live.model

import java.io.Serializable

class RankTop3(val no1: LiveRoomRankBean, val no2: LiveRoomRankBean?, val no3: LiveRoomRankBean?) : Serializable
