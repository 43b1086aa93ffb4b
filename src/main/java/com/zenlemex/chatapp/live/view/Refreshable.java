/*
 * A single-method interface whose load takes no arguments and returns nothing.
 */
package com.zenlemex.chatapp.live.view;

public interface Refreshable {
    void load();
}
