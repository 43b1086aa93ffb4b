package cn.lormedex.calridex.ui.dialog;

import android.content.Context;

/**
 * The quiz dialog of the main screen's dialog queue: the answer-questions dialog of
 * {@link CommonDialogs}, which posts AnswerQuestionsDismissEvent when it closes.
 */
public class QuizDialogHelper {

    public static void show(Context context) {
        CommonDialogs.showAnswerQuestionsDialog(context);
    }
}
