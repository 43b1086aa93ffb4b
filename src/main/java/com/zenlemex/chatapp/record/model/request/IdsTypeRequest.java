/*
 * Gson request body pairing an integer type with ids held as one string; callers either set that
 * string directly or build a one-element list through setSingleId.
 */
package com.zenlemex.chatapp.record.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class IdsTypeRequest extends BaseRequest {

    @SerializedName("type")
    private int type;
    @SerializedName("ids")
    private String ids;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    /**
     * Parses id as an int and wraps it in brackets, so "07" becomes "[7]"; a non-numeric id throws
     * NumberFormatException and leaves ids unchanged.
     */
    public void setSingleId(String id) {
        this.ids = "["+Integer.parseInt(id)+"]";
    }
}
