package com.gj.basemodule.listener;

/**
 * A fragment of a bottom tab of the main screen, told when its tab is shown, left or tapped again.
 */
public interface TabFragmentListener {
    void onTabShow();

    void onTabLeave();

    void onTabReselected();
}
