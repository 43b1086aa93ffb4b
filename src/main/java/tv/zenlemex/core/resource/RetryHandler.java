package tv.zenlemex.core.resource;

import io.reactivex.ae;
import io.reactivex.functions.g;
import io.reactivex.z;

/**
 * 校验失败时立即重试，最多 MAX_RETRIES 次
 */
class RetryHandler implements g {
    /**
     * One RetryHandler keeps a single count, so a pipeline gets at most 3 retries in total after
     * the first attempt.
     */
    private final static int MAX_RETRIES = 3;

    private int retryCount;

    @Override
    public Object apply(@io.reactivex.annotations.e Object o) throws Exception {
        return retryOn((z) o);
    }

    public z<Long> retryOn(@io.reactivex.annotations.e z<Throwable> observable) throws Exception {
        return observable.p(
                throwable -> shouldRetry(throwable)
        );
    }

    private ae shouldRetry(Throwable throwable) throws Exception {
        if (throwable instanceof ResourceValidationException) {
            if (++retryCount <= MAX_RETRIES) {
                // Emitting a value resubscribes right away, with no delay.
                return z.c(0L);
            }
        }
        // Any other error, or any error once the retries are used up, ends the stream with that
        // error.
        return z.a(throwable);
    }
}
