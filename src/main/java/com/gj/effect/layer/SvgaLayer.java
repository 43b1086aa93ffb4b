/*
 * Plays an SVGA layer in the SVGAImageView bound to it. fromJson reads the layer's own "folder" on
 * top of the shared fields. Starting reports onStart to the listener and then starts the view's
 * animation, and cancelling stops that animation.
 */
package com.gj.effect.layer;

import android.content.Context;

import com.gj.effect.GJEffectListener;
import com.opensource.svgaplayer.SVGAImageView;

import org.json.JSONObject;

/**
 * An SVGA layer: its movie is parsed by the effect view; playing it starts the view's animation.
 */
public class SvgaLayer extends Layer<SVGAImageView> {
    private String folder;

    public SvgaLayer(Context context) {
        super(context);
    }

    @Override
    public void fromJson(JSONObject json) {
        super.fromJson(json);
        folder = json.optString("folder", "");
    }

    public String getFolder() {
        return folder;
    }

    @Override
    protected void startAnimator(GJEffectListener listener) {
        // With no view bound, nothing plays, and the listener hears neither a start nor an end
        // from here.
        if (animView == null) {
            return;
        }
        listener.onStart();
        animView.startAnimation();
    }

    @Override
    protected void cancelAnimator() {
        if (animView != null) {
            animView.stopAnimation();
        }
    }
}
