package com.zenlemex.chatapp.common.share;

import kotlin.Metadata;

@Metadata(k = 1, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = "\u0000\f\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\bf\u0018\u0000 \u00022\u00020\u0001:\u0001\u0002¨\u0006\u0003", d2 = {"Lcom/zenlemex/chatapp/common/share/Platform;", "", "Companion", "chat_app_release"})
public interface Platform {
    public static final int QQ = 4;
    public static final int QZONE = 5;
    public static final Platform.Companion Companion = Platform.Companion.$$INSTANCE;
    public static final int SINA = 3;
    public static final int WECHAT = 1;
    public static final int WECHAT_CIRCLE = 2;

    @Metadata(k = 1, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = "\u0000\u0014\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0005\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002¢\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010\u0006\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010\u0007\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000R\u000e\u0010\b\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\u0000¨\u0006\t", d2 = {"Lcom/zenlemex/chatapp/common/share/Platform$Companion;", "", "()V", "QQ", "", "QZONE", "SINA", "WECHAT", "WECHAT_CIRCLE", "chat_app_release"})
    public static final class Companion {
        public static final int QQ = 4;
        public static final int QZONE = 5;
        static final Platform.Companion $$INSTANCE = new Platform.Companion();
        public static final int SINA = 3;
        public static final int WECHAT = 1;
        public static final int WECHAT_CIRCLE = 2;

        private Companion() {
        }
    }
}
