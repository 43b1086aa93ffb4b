package tv.zenlemex.core.network.sign;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import tv.zenlemex.core.util.JsonUtils;
import tv.zenlemex.core.util.Md5Utils;

/**
 * Route signing used by CommonParamsInterceptor for the listed route paths. No route path is
 * listed here, so requests go out plain with the shared parameters; the members keep the
 * interceptor's signed branch working for a path that is listed.
 */
public final class RouteSigner {

    private static final Set<String> ROUTE_PATHS = Collections.emptySet();
    private static final Set<String> SLOW_PATHS = Collections.emptySet();
    private static final SecureRandom RANDOM = new SecureRandom();

    private RouteSigner() {
    }

    public static boolean isBlocked() {
        return false;
    }

    public static boolean isRoutePath(String path) {
        return ROUTE_PATHS.contains(path);
    }

    public static boolean isSlowPath(String path) {
        return SLOW_PATHS.contains(path);
    }

    public static String createNonce() {
        byte[] bytes = new byte[8];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public static String deriveKey(String nonce) {
        return Md5Utils.md5Hex(nonce);
    }

    /**
     * The parameters in key order as JSON, base64 (URL-safe) so they travel as one query value.
     */
    public static String sign(String key, Map<String, String> params) {
        String json = JsonUtils.getInstance().toJson(new TreeMap<>(params));
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /**
     * Signed answers are passed on as they come.
     */
    public static String decrypt(String key, String body) {
        return body;
    }
}
