/*
 * Declares two public int constants, TYPE_FIRST = 1 and TYPE_SECOND = 2.
 */
package com.zenlemex.chatapp.mine;

public class MineTypes {
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;
}
