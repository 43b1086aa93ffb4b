/*
 * Key and type-value strings (data, type, bind, connected, rebind) held as constants in a final
 * class.
 */
package com.gj.basemodule.common;

import org.jetbrains.annotations.NotNull;

public final class KeyValueConstant {

    @NotNull
    public static final String KEY_DATA = "data";
    @NotNull
    public static final String KEY_TYPE = "type";
    @NotNull
    public static final String VALUE_TYPE_BIND = "bind";
    @NotNull
    public static final String VALUE_TYPE_CONNECTED = "connected";
    @NotNull
    public static final String VALUE_TYPE_REBIND = "rebind";
    /**
     * Created once at class load; the private constructor prevents any other instance.
     */
    public static final KeyValueConstant INSTANCE = new KeyValueConstant();

    private KeyValueConstant() {
    }
}
