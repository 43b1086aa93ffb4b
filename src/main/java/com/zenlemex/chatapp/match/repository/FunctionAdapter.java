package com.zenlemex.chatapp.match.repository;

import io.reactivex.annotations.e;
import io.reactivex.functions.g;

import kotlin.ab;

/**
 * Wraps a single-argument Kotlin function as an RxJava mapping function, so a lambda can be passed
 * where the Rx function type is expected.
 */
@ab(a = 3, b = {1, 1, 15}, c = {1, 0, 3})
final class FunctionAdapter implements g {
    private final kotlin.jvm.a.b_2 function;

    FunctionAdapter(kotlin.jvm.a.b_2 function) {
        this.function = function;
    }

    @Override
    public final Object apply(@e Object value) {
        return this.function.invoke(value);
    }
}
