package tv.zenlemex.core.network.response;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Checks the envelope only; the data is dropped. The answer is an ApiResponse (a Response) with
 * its message, as the IM repository's callers take it.
 */
public class EmptyResponseTransformer implements ObservableTransformer<String, ApiResponse> {

    @Override
    public ObservableSource<ApiResponse> apply(Observable<String> upstream) {
        return ResponseParsers.wrapErrors(upstream.map(body -> {
            ApiResponse response = ResponseParsers.fill(new ApiResponse(), ResponseParsers.envelope(body));
            response.message = response.msg;
            return response;
        }));
    }
}
