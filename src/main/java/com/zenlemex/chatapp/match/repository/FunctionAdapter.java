/*
 * Lets a Kotlin Function1 serve as an RxJava Function: apply passes its argument straight to
 * invoke and returns that result unchanged.
 */
package com.zenlemex.chatapp.match.repository;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

final class FunctionAdapter implements Function {
    private final Function1 function;

    FunctionAdapter(Function1 function) {
        this.function = function;
    }

    @Override
    public final Object apply(@NonNull Object value) {
        return this.function.invoke(value);
    }
}
