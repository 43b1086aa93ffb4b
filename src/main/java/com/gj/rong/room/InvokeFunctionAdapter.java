/*
 * Wraps a Kotlin one-argument lambda so it can be passed wherever RxJava expects a Function, and
 * apply simply forwards to invoke.
 */
package com.gj.rong.room;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import kotlin.jvm.functions.Function1;

final class InvokeFunctionAdapter<T, R> implements Function<T, R> {
    private final Function1<T, R> function;

    InvokeFunctionAdapter(Function1<T, R> function) {
        this.function = function;
    }

    @Override
    public final R apply(@NonNull T t) {
        return function.invoke(t);
    }
}
