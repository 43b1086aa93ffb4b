/*
 * Gives empty bodies to the pause, finish, repeat and step callbacks of SVGACallback, so a
 * subclass overrides only the ones it needs.
 */
package com.zenlemex.chatapp.live.view;

public abstract class AnimationListenerAdapter implements com.opensource.svgaplayer.SVGACallback {
    @Override
    public void onPause() {
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onRepeat() {
    }

    @Override
    public void onStep(int frame, double percentage) {
    }
}
