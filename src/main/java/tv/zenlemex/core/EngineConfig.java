/*
 * Fluent holder for one ImageEngine; setEngine stores it and returns itself for chaining.
 */
package tv.zenlemex.core;

import tv.zenlemex.core.image.engine.ImageEngine;

public class EngineConfig {
    public ImageEngine engine;

    public EngineConfig setEngine(ImageEngine engine){
        this.engine = engine;
        return this;
    }
}
