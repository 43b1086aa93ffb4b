package com.gj.basemodule;

/**
 * A plain app event posted on the EventBus when a guide page (the match card animation) is done.
 */
public class BaseEvent {
}
