/*
 * Callbacks that GlideEngine forwards from its own target when a request carries a listener; the
 * view is then not loaded.
 */
package tv.zenlemex.core.image.listener;

import android.graphics.drawable.Drawable;

/**
 * 图片加载器监听函数封装，整合不同三方库的监听函数
 */
public interface ImageListener {

    void onResourceReady(Drawable resource);

    void onLoadStarted(Drawable placeholder);

    void onLoadFailed(Drawable errorDrawable);

    void onLoadCleared(Drawable placeholder);

}
