package com.zenlemex.chatapp.event

/**
 * Posted by the main screen when the auto-greet dialog of its dialog queue is due.
 */
class ShowAutoGreetEvent
