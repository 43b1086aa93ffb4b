/*
 * A single-method callback that reports an action name with an enabled flag.
 */
package com.zenlemex.chatapp.live.view;

public interface LiveActionListener {
    void onAction(String action, boolean enabled);
}
