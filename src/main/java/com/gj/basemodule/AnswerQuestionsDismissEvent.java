package com.gj.basemodule;

/**
 * Posted on the EventBus when the answer-questions dialog is closed.
 */
public class AnswerQuestionsDismissEvent {
}
