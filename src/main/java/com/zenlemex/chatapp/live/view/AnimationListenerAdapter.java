package com.zenlemex.chatapp.live.view;

/**
 * Empty bodies let subclasses override only the SVGA callbacks they need.
 */
public abstract class AnimationListenerAdapter implements com.opensource.svgaplayer.SVGACallback {
    @Override
    public void a() {
    }

    @Override
    public void b() {
    }

    @Override
    public void c() {
    }

    @Override
    public void onStep(int frame, double percentage) {
    }
}
