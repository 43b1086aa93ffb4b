/*
 * Request whose data field holds the payload that RequestExecutor.postBody sends as text or as
 * JSON.
 */
package tv.zenlemex.core.network.request;

import tv.zenlemex.core.network.annotation.FieldMarker;

/**
 * @title: BodyRequest
 */
public class BodyRequest<T> extends BaseRequest {

    @FieldMarker
    public T data;
}
