package com.gj.basemodule.model;

/**
 * Asks every inline video player on screen to stop, before another one starts.
 */
public class OnStopVideoEvent {
}
