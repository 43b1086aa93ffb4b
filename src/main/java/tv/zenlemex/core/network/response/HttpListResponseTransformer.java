/*
 * Checks the envelope and parses data as a list of dataClass through toListResponse. It then
 * copies code, msg and the list into an HttpResponse, so callers get the list as data.
 */
package tv.zenlemex.core.network.response;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Checks the envelope and parses data into a list of the given class, held as the data of an HttpResponse.
 */
public class HttpListResponseTransformer<T> implements ObservableTransformer<String, HttpResponse<java.util.List<T>>> {

    private final Class<T> dataClass;

    public HttpListResponseTransformer(Class<T> dataClass) {
        this.dataClass = dataClass;
    }

    private HttpResponse<java.util.List<T>> listResponse(String body) {
        // An answer without data, or with data that is neither an array nor an object holding a
        // "list" array, gives an empty list, not null.
        ListResponse<T> list = ResponseParsers.toListResponse(body, dataClass);
        HttpResponse<java.util.List<T>> response = new HttpResponse<>();
        response.code = list.code;
        response.msg = list.msg;
        response.message = list.msg;
        response.data = list.data;
        return response;
    }

    @Override
    public ObservableSource<HttpResponse<java.util.List<T>>> apply(Observable<String> upstream) {
        return ResponseParsers.wrapErrors(upstream.map(body -> listResponse(body)));
    }
}
