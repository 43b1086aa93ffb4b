package tv.zenlemex.core.network.response;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Checks the envelope and parses data (an array, or an object holding "list") into a list of the given class.
 */
public class ListParser<T> implements ObservableTransformer<String, ListResponse<T>> {

    private final Class<T> dataClass;

    public ListParser(Class<T> dataClass) {
        this.dataClass = dataClass;
    }

    @Override
    public ObservableSource<ListResponse<T>> apply(Observable<String> upstream) {
        return ResponseParsers.wrapErrors(upstream.map(body -> ResponseParsers.toListResponse(body, dataClass)));
    }
}
