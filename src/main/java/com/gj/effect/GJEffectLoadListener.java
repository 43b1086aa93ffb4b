/*
 * Receives the parsed effect config, or null when loading failed.
 */
package com.gj.effect;

import androidx.annotation.Nullable;

public interface GJEffectLoadListener {
   void onLoadComplete(@Nullable GJEffectResult result);
}
