/*
 * Base request carrying paging values, which Gson serializes as "page" and "limit" instead of the
 * field names.
 */
package tv.zenlemex.core.network.request;

import com.google.gson.annotations.SerializedName;

/**
 * @title: 多分页请求基类
 */
public class PagedRequest extends BaseRequest {

    @SerializedName("page")
    public int pager;

    @SerializedName("limit")
    public int pagerSize;
}
