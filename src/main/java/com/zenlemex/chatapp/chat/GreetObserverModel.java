/*
 * Immutable carrier for the outcome of one greet request, passed through GreetManager. It holds
 * either an HTTP response or an ApiException, together with the target ids, a dynamic id and a
 * caller-supplied int.
 */
package com.zenlemex.chatapp.chat;

import com.zenlemex.chatapp.friends.model.PickupResult;

import java.util.Arrays;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.response.HttpResponse;

/**
 * 打招呼用的model
 */
public class GreetObserverModel {

    /**
     * A plain value set by the caller; it is separate from Object.hashCode(), which this class
     * does not override.
     */
    private int hashCode;
    private HttpResponse<PickupResult> response;
    private ApiException exception;
    private String[] ids;
    private long dynamicId;

    /**
     * Callers normally fill only one of response and exception, so the other may be null; nothing
     * here checks that.
     */
    public GreetObserverModel(HttpResponse<PickupResult> response, ApiException exception, String[] ids, long dynamicId, int hashCode) {
        this.response = response;
        this.exception = exception;
        this.ids = ids;
        this.dynamicId = dynamicId;
        this.hashCode = hashCode;
    }

    public int getHashCode() {
        return hashCode;
    }

    public HttpResponse<PickupResult> getResponse() {
        return response;
    }

    public ApiException getException() {
        return exception;
    }

    /**
     * Returns the caller's array itself, so changes made through it show up in this model.
     */
    public String[] getIds() {
        return ids;
    }

    public long getDynamicId() {
        return dynamicId;
    }

    @Override
    public String toString() {
        // Arrays.toString prints ids element by element, for example "[a, b]", or "null" when the
        // array is null.
        return "GreetObserverModel{" +
                "response=" + response +
                ", exception=" + exception +
                ", ids=" + Arrays.toString(ids) +
                ", dynamicId=" + dynamicId +
                ", hashCode=" + hashCode +
                '}';
    }

}
