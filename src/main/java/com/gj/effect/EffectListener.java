package com.gj.effect;

/**
 * Told when an effect on a {@link GJEffectView} starts and when it has ended (played through,
 * failed, or had nothing to play).
 */
public interface EffectListener {
    default void onEffectStart() {
    }

    void onEffectEnd();
}
