package tv.zenlemex.core.network.exception;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.IOException;

/**
 * For retryWhen: a failed connection is tried again at once, up to 3 times; an error answer of
 * the server (or any other error) ends the stream.
 */
public class ApiErrorHandler implements Function<Observable<Throwable>, ObservableSource<?>> {

    private static final int MAX_RETRIES = 3;
    private int retryCount;

    @Override
    public ObservableSource<?> apply(Observable<Throwable> errors) {
        return errors.flatMap(throwable -> {
            Throwable cause = throwable instanceof NetworkException && throwable.getCause() != null ? throwable.getCause() : throwable;
            if (cause instanceof IOException && ++retryCount <= MAX_RETRIES) {
                return Observable.just(0L);
            }
            return Observable.error(throwable);
        });
    }
}
