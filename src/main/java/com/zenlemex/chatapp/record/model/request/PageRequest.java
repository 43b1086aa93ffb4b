/*
 * Gson request body for paged queries, holding a page number and a limit behind getters and
 * setters; no range checks are made, so both values are sent exactly as set.
 */
package com.zenlemex.chatapp.record.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class PageRequest extends BaseRequest {
    @SerializedName("page")
    private int page;
    @SerializedName("limit")
    private int limit;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
