package com.gj.effect.layer;

/**
 * A layer of an effect with the use the config gives it ("layerType"): 0 for a plain layer; the
 * room plays a type-6 entry effect as a gift effect instead of in the entry slot.
 */
public interface EffectLayer {
    int getLayerType();
}
