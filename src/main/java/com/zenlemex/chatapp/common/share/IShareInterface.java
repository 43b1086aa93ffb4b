package com.zenlemex.chatapp.common.share;

import kotlin.Metadata;

import org.jetbrains.annotations.Nullable;

@Metadata(k = 1, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = "\u0000\u001c\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0000\n\u0002\u0010\u000b\n\u0000\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\bf\u0018\u00002\u00020\u0001J\b\u0010\u0002\u001a\u00020\u0003H&J\u0012\u0010\u0004\u001a\u00020\u00052\b\u0010\u0006\u001a\u0004\u0018\u00010\u0007H&¨\u0006\b", d2 = {"Lcom/zenlemex/chatapp/common/share/IShareInterface;", "", "isAppInstall", "", "start", "", "callback", "Lcom/zenlemex/chatapp/common/share/ShareCallback;", "chat_app_release"})
public interface IShareInterface {
    boolean isAppInstall();

    void start(@Nullable ShareCallback callback);
}
