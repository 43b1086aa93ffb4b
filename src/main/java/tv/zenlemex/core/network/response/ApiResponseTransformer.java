package tv.zenlemex.core.network.response;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Checks the envelope and hands on the answer with its raw data.
 */
public class ApiResponseTransformer<T> implements ObservableTransformer<String, ApiResponse> {

    @Override
    public ObservableSource<ApiResponse> apply(Observable<String> upstream) {
        return ResponseParsers.wrapErrors(upstream.map(body -> ResponseParsers.toApiResponse(body)));
    }
}
