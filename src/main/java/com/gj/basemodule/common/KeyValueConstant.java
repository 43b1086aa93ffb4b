package com.gj.basemodule.common;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(mv = {1, 1, 15}, bv = {1, 0, 3}, k = 1, d1 = {"\u0000\u0014\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0005\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u0006\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u0007\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\u0000R\u000e\u0010\b\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\u0000\u00a8\u0006\t"}, d2 = {"Lcom/gj/basemodule/common/KeyValueConstant;", "", "()V", "KEY_DATA", "", "KEY_TYPE", "VALUE_TYPE_BIND", "VALUE_TYPE_CONNECTED", "VALUE_TYPE_REBIND", "basemodule_release"})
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
    public static final KeyValueConstant INSTANCE = new KeyValueConstant();

    private KeyValueConstant() {
    }
}
