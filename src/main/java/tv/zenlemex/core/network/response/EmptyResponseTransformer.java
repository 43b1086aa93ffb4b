package tv.zenlemex.core.network.response;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Checks the envelope only; the data is dropped.
 */
public class EmptyResponseTransformer implements ObservableTransformer<String, Response> {

    @Override
    public ObservableSource<Response> apply(Observable<String> upstream) {
        return ResponseParsers.wrapErrors(upstream.map(body -> ResponseParsers.fill(new Response(), ResponseParsers.envelope(body))));
    }
}
