/*
 * Callback whose four methods all do nothing, for callers that need no load events or want to
 * override only some of them.
 */
package com.gj.basemodule.image;

import android.graphics.drawable.Drawable;

public class EmptyImageLoadCallback implements ImageLoadCallback {
    @Override
    public void onLoadStarted(Drawable placeholderDrawable) {
    }

    @Override
    public void onLoadFailed(Exception exception, Drawable errorDrawable) {
    }

    @Override
    public void onLoadCleared(Drawable placeholderDrawable) {
    }

    @Override
    public void onResourceReady(Drawable resource) {
    }
}
