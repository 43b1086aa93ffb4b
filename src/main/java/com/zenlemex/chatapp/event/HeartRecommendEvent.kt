package com.zenlemex.chatapp.event

/**
 * Posted by the main screen when the "heart recommend" dialog of its dialog queue is due.
 */
class HeartRecommendEvent
