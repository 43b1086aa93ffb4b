package com.zenlemex.chatapp.dynamic.contract;

/**
 * Receives a moment item's video requests: play its video, and the render mode its cover shows.
 */
public interface DynamicVideoListener {

    void onPlayRequested(String url);

    /**
     * renderMode is 0 for a portrait cover, 1 otherwise; url is the video's, empty without one.
     */
    void onRenderModeChanged(int renderMode, String url);
}
