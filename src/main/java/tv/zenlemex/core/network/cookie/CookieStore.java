package tv.zenlemex.core.network.cookie;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookie接口类
 */
public interface CookieStore {

	/**
	 * 根据URI获取指定key的Cookie
	 *
	 * @param uri URI
	 * @param key Cookie key
	 * @return okhttp Cookie
	 */
	Cookie getCookie(HttpUrl uri, String key);

	/**
	 * 根据URI获取所有的Cookie
	 *
	 * @param uri URI
	 * @return okhttp Cookie list
	 */
	List<Cookie> getCookies(HttpUrl uri);

	/**
	 * @return 所有Cookie
	 */
	List<Cookie> getAllCookies();

	/**
	 * 刷新Cookie时间长度
	 *
	 * @param uri URI
	 */
	void refreshCookies(HttpUrl uri);
}
