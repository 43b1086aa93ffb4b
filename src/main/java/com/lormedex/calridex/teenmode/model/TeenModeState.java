/*
 * Holds a single int state; the class defines four constants, 1001 to 1004, for its values.
 */
package com.lormedex.calridex.teenmode.model;

public class TeenModeState {
    public static final int STATE_1001 = 1001;
    public static final int STATE_1002 = 1002;
    public static final int STATE_1003 = 1003;
    public static final int STATE_1004 = 1004;

    public int state;

    public TeenModeState(int state) {
        this.state = state;
    }
}
