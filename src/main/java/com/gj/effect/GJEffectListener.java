package com.gj.effect;

/**
 * Told when one layer of an effect starts and ends playing.
 */
public interface GJEffectListener {
    default void onStart() {
    }

    default void onEnd() {
    }
}
