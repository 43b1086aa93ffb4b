package com.zenlemex.chatapp.mine.setting;

import kotlin.Metadata;

/**
 * @description KEY
 */

@Metadata(mv = {1, 1, 15}, bv = {1, 0, 3}, k = 1, d1 = {"\u0000\u0014\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0004\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u0006\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u0007\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\u0000\u00a8\u0006\b"}, d2 = {"Lcom/zenlemex/chatapp/mine/setting/ReportDetailKey;", "", "()V", "FROM_TYPE", "", "REPORT_ID", "USER_ID", "USER_NICKNAME", "chat_app_release"})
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
