package com.zenlemex.chatapp.common.share;

/**
 * Int codes for the share targets, 1 to 5. Companion repeats the same values and exposes one
 * shared instance.
 */
public interface Platform {
    public static final int QQ = 4;
    public static final int QZONE = 5;
    public static final Platform.Companion Companion = Platform.Companion.$$INSTANCE;
    public static final int SINA = 3;
    public static final int WECHAT = 1;
    public static final int WECHAT_CIRCLE = 2;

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
