package com.zenlemex.chatapp.dynamic.contract;

/**
 * Receives submitted text and other input results from the comment input bar.
 */
public interface DynamicCommentInputListener {

    void onTextSubmitted(String text);

    /**
     * type is an integer code selecting what kind of data comes in.
     */
    void onInputResult(int type, String data);
}
