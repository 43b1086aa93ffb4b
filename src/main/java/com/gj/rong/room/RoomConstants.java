/*
 * Holds one shared string constant whose value is its own name.
 */
package com.gj.rong.room;

import org.jetbrains.annotations.NotNull;

public final class RoomConstants {
    @NotNull
    public static final String SHOW_TAG = "SHOW_TAG";
}
