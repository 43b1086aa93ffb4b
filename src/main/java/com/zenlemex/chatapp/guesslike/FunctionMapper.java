/*
 * Adapts a Kotlin one-argument function to the RxJava Function interface: apply forwards its
 * argument to invoke and returns that result unchanged.
 */
package com.zenlemex.chatapp.guesslike;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

final class FunctionMapper implements Function {
    private final Function1 function;

    FunctionMapper(Function1 function) {
        this.function = function;
    }

    @Override
    public final Object apply(@NonNull Object p1) {
        return function.invoke(p1);
    }
}
