/*
 * Drives retryWhen: each ResourceValidationException resubscribes upstream at once by emitting 0L,
 * up to three times per handler instance, since retryCount is never reset. Any other error, or a
 * fourth validation failure, is passed on as an error and ends the stream.
 */
package tv.zenlemex.core.resource;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

/**
 * 校验失败时立即重试，最多 MAX_RETRIES 次
 */
class RetryHandler implements Function<Observable<Throwable>, Observable<Long>> {
    private final static int MAX_RETRIES = 3;

    private int retryCount;

    @Override
    public Observable<Long> apply(@io.reactivex.annotations.NonNull Observable<Throwable> o) throws Exception {
        return retryOn(o);
    }

    public Observable<Long> retryOn(@io.reactivex.annotations.NonNull Observable<Throwable> observable) throws Exception {
        return observable.flatMap(
                throwable -> shouldRetry(throwable)
        );
    }

    private ObservableSource<Long> shouldRetry(Throwable throwable) throws Exception {
        if (throwable instanceof ResourceValidationException) {
            if (++retryCount <= MAX_RETRIES) {
                return Observable.just(0L);
            }
        }
        return Observable.error(throwable);
    }
}
