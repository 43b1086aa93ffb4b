/*
 * Keeps one process-wide EngineConfig in a static field that setConfig replaces.
 */
package tv.zenlemex.core;

public class EngineConfigHolder {
    public static EngineConfig config;

    public static void setConfig(EngineConfig conf){
        config = conf;
    }
}
