/*
 * Checks the envelope through ResponseParsers and emits an HttpResponse whose data is parsed into
 * dataClass. Failures leave the stream as NetworkException.
 */
package tv.zenlemex.core.network.response;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Checks the envelope and parses data into the given class (none: data stays null).
 */
public class BaseResponseTransformer<T> implements ObservableTransformer<String, HttpResponse<T>> {

    private final Class<T> dataClass;

    public BaseResponseTransformer(Class<T> dataClass) {
        this.dataClass = dataClass;
    }

    /**
     * Without a class, parseObject returns null, so data stays null even when the answer holds
     * data.
     */
    public BaseResponseTransformer() {
        this(null);
    }

    @Override
    public ObservableSource<HttpResponse<T>> apply(Observable<String> upstream) {
        return ResponseParsers.wrapErrors(upstream.map(body -> ResponseParsers.toHttpResponse(new HttpResponse<T>(), body, dataClass)));
    }
}
