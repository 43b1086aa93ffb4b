package tv.zenlemex.core.network.cache;

/**
 * 缓存接口
 */
public interface CacheStore {

    /**
     * 保存数据
     *
     * @param key   url
     * @param value 数据
     */
    void put(String key, String value);

    /**
     * 获取数据
     *
     * @param maxAge 超时时间(秒)
     * @return 当超过时间, 返回null
     */
    String get(String key, long maxAge);

}
