package com.zenlemex.chatapp.event

/**
 * Posted by the main screen when the "earn money" dialog of its dialog queue is due.
 */
class ShowEarnMoneyEvent
