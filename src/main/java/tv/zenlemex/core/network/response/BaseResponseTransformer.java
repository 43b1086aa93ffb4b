package tv.zenlemex.core.network.response;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Checks the envelope and parses data into the given class (none: data stays null).
 */
public class BaseResponseTransformer<T> implements ObservableTransformer<String, BaseResponse<T>> {

    private final Class<T> dataClass;

    public BaseResponseTransformer(Class<T> dataClass) {
        this.dataClass = dataClass;
    }

    public BaseResponseTransformer() {
        this(null);
    }

    @Override
    public ObservableSource<BaseResponse<T>> apply(Observable<String> upstream) {
        return ResponseParsers.wrapErrors(upstream.map(body -> (BaseResponse<T>) ResponseParsers.toHttpResponse(new BaseResponse<T>(), body, dataClass)));
    }
}
