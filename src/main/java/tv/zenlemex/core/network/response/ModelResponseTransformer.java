package tv.zenlemex.core.network.response;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Checks the envelope and hands on only the data, parsed into the given class. An answer without data fails (Rx takes no null).
 */
public class ModelResponseTransformer<T> implements ObservableTransformer<String, T> {

    private final Class<T> dataClass;

    public ModelResponseTransformer(Class<T> dataClass) {
        this.dataClass = dataClass;
    }

    @Override
    public ObservableSource<T> apply(Observable<String> upstream) {
        return ResponseParsers.wrapErrors(upstream.map(body -> ResponseParsers.toHttpResponse(new HttpResponse<T>(), body, dataClass).data));
    }
}
