/*
 * Adapts a Kotlin Function1 to an RxJava Function: apply passes its argument straight to invoke
 * and returns the result unchanged.
 */
package com.gj.rong.message;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import kotlin.jvm.functions.Function1;

final class FunctionAdapter implements Function {
    private final Function1 function;

    FunctionAdapter(Function1 function) {
        this.function = function;
    }

    @Override
    public final Object apply(@NonNull Object p1) {
        return function.invoke(p1);
    }
}
