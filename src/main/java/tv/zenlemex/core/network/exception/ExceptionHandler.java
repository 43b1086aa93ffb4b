package tv.zenlemex.core.network.exception;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.network.response.ResponseCheck;

/**
 * Checks an answer's envelope: an error code becomes an ApiException, and every failure reaches
 * the subscriber as a NetworkException.
 */
public class ExceptionHandler implements ObservableTransformer<String, ApiResponse> {

    @Override
    public ObservableSource<ApiResponse> apply(Observable<String> upstream) {
        return upstream.compose(new ResponseCheck());
    }
}
