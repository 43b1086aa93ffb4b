/*
 * Checks the envelope and emits a DataResponse whose data is parsed into dataClass, with message
 * copied from msg; errors reach subscribers as NetworkException.
 */
package tv.zenlemex.core.network.response;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Checks the envelope and parses data into the given class.
 */
public class DataResponseTransformer<T> implements ObservableTransformer<String, DataResponse<T>> {

    private final Class<T> dataClass;

    public DataResponseTransformer(Class<T> dataClass) {
        this.dataClass = dataClass;
    }

    @Override
    public ObservableSource<DataResponse<T>> apply(Observable<String> upstream) {
        // The cast holds because toHttpResponse fills and returns the same object it is given.
        return ResponseParsers.wrapErrors(upstream.map(body -> (DataResponse<T>) ResponseParsers.toHttpResponse(new DataResponse<T>(), body, dataClass)));
    }
}
