/*
 * Groups four string key constants with one shared INSTANCE. The private constructor prevents any
 * other instance, and the keys are compile-time constants usable without it.
 */
package com.zenlemex.chatapp.mine.setting;

/**
 * @description KEY
 */

public final class ReportDetailKey {
    @org.jetbrains.annotations.NotNull
    public static final String FROM_TYPE = "from_type";
    @org.jetbrains.annotations.NotNull
    public static final String REPORT_ID = "report_id";
    @org.jetbrains.annotations.NotNull
    public static final String USER_ID = "user_id";
    @org.jetbrains.annotations.NotNull
    public static final String USER_NICKNAME = "user_nickname";
    public static final ReportDetailKey INSTANCE = new ReportDetailKey();

    private ReportDetailKey() {
    }
}
