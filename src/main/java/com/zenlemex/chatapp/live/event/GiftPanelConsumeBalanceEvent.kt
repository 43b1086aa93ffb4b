package com.zenlemex.chatapp.live.event

/**
 * 礼物面板消费余额事件
 *
 * @param consume 总额
 */
class GiftPanelConsumeBalanceEvent(var consume: String)
