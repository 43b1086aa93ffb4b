package com.zenlemex.chatapp.event

/**
 * Posted by the main screen when the "heart recommend" dialog of its dialog queue is due; the
 * recommend panel (HomeTopFragment) shows the list, and with no panel up the queue goes on.
 */
class HeartRecommendEvent
