/*
 * Events of a callback-based image load; GlideImageLoader always passes null as the exception to
 * onLoadFailed.
 */
package com.gj.basemodule.image;

import android.graphics.drawable.Drawable;

public interface ImageLoadCallback {
    void onLoadStarted(Drawable placeholderDrawable);

    void onLoadFailed(Exception exception, Drawable errorDrawable);

    void onLoadCleared(Drawable placeholderDrawable);

    void onResourceReady(Drawable resource);
}
