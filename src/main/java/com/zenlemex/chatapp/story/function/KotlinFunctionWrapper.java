/*
 * Adapts a Kotlin Function1 to RxJava's Function interface using raw types, so apply forwards the
 * value to invoke and returns its result unchanged.
 */
package com.zenlemex.chatapp.story.function;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

final class KotlinFunctionWrapper implements Function {
  private final Function1 function;

  KotlinFunctionWrapper(Function1 function) {
    this.function = function;
  }

  @Override
  public final Object apply(@NonNull Object value) {
    return function.invoke(value);
  }
}
