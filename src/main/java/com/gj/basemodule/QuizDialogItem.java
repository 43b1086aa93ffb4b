package com.gj.basemodule;

/**
 * The quiz dialog, waiting in the main screen's dialog queue.
 */
public final class QuizDialogItem {
}
