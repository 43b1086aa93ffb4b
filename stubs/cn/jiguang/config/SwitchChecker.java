/* Stand-in for JPush / JCore (cn.jpush.android, cn.jiguang): not served; the real SDK needs its native library and its maker's push cloud. Here the cloud is the stand-in server's (see JPushInterface). Own code, only the members the app calls. */
package cn.jiguang.config;

import cn.jiguang.api.utils.JCollectionAuth;

/** Whether a collection item (by its code) may be read: only once the user has consented. */
public class SwitchChecker {
    private static final SwitchChecker INSTANCE = new SwitchChecker();

    public static SwitchChecker getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled(int code) {
        return JCollectionAuth.getAuth(null);
    }
}
