/*
 * Adapts a Kotlin zero-argument function into a LifecycleOwner, so any code that can produce a
 * Lifecycle on demand can be used where an owner is required.
 */
package com.zenlemex.chatapp.match.fragment;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

final class LambdaLifecycleOwner implements LifecycleOwner {

    private final Function0<Lifecycle> lifecycleProvider;

    LambdaLifecycleOwner(Function0<Lifecycle> lifecycleProvider) {
        this.lifecycleProvider = lifecycleProvider;
    }

    @NonNull
    @NotNull
    @Override
    public final Lifecycle getLifecycle() {
        // The provider is invoked on every call and nothing is cached, so each caller gets
        // whatever Lifecycle the function returns at that moment.
        return this.lifecycleProvider.invoke();
    }
}
