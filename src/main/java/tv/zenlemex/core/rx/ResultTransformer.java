package tv.zenlemex.core.rx;

import io.reactivex.ae;
import io.reactivex.af;
import io.reactivex.android.schedulers.a_2;
import io.reactivex.schedulers.b_2;
import io.reactivex.z;

/**
 * Returns the upstream with c and then a applied; items pass through unchanged as type T.
 */
public class ResultTransformer<T> implements af<T, T> {

    @Override
    public ae<T> a(z<T> upstream) {

        return upstream.c(b_2.b())
                .a(a_2.a());
    }
}
