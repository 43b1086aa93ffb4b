/*
 * Event carrying a queue of gift play data for one target.
 */
package com.gj.rong.event

import com.gj.rong.gift.GiftPlayData
import java.util.concurrent.LinkedBlockingQueue

class GiftPlayEvent(val queen: LinkedBlockingQueue<GiftPlayData>, val targetId: String)
