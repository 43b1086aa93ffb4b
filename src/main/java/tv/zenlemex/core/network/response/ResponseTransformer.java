package tv.zenlemex.core.network.response;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Checks the envelope and parses data into the given class (none: data stays the raw value).
 */
public class ResponseTransformer<T> implements ObservableTransformer<String, ApiResponse> {

    private final Class<T> dataClass;

    public ResponseTransformer(Class<T> dataClass) {
        this.dataClass = dataClass;
    }

    public ResponseTransformer() {
        this(null);
    }

    @Override
    public ObservableSource<ApiResponse> apply(Observable<String> upstream) {
        return ResponseParsers.wrapErrors(upstream.map(body -> ResponseParsers.toApiResponse(body, dataClass)));
    }
}
