/*
 * Cache policy choices; every CacheControl annotation must name one of them.
 */
package tv.zenlemex.core.network.cache;

/**
 * 缓存数据类型
 */
public enum CacheState {

    FOCUS_CACHE,

    FOCUS_CACHE_AND_NETWORK,

    FOCUS_CACHE_UNTIL_ONLINE,

    FOCUS_CACHE_UNTIL_REFRESH,

}
