/*
 * Single entry point for image loading across the app: one lazily created instance forwards every
 * call to a static ImageLoader, which defaults to GlideImageLoader. Its methods fix the model type
 * to either String data or an Integer resource id, and map onto the generic loader methods,
 * sometimes under different names. Because the loader is static, setLoader swaps the
 * implementation for all later calls, whether it is called before or after getInstance.
 */
package com.gj.basemodule.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.gj.basemodule.image.glide.GlideImageLoader;

public class ImageLoaderFacade {
    private static volatile ImageLoaderFacade instance;
    /**
     * The constructor fills this only when it is still null, so a loader set before the first
     * getInstance call is kept; setting null before that call leads to GlideImageLoader being
     * installed.
     */
    private static ImageLoader loader;
    private ImageLoaderFacade() {
        if (loader == null) {
            loader = new GlideImageLoader();
        }
    }

    public static ImageLoaderFacade getInstance() {
        // Double-checked locking; the field is volatile, so another thread never sees a partly
        // built instance.
        if (instance == null) {
            synchronized (ImageLoaderFacade.class) {
                if (instance == null) {
                    instance = new ImageLoaderFacade();
                }
            }
        }
        return instance;
    }

    public static void setLoader(ImageLoader loader) {
        // Takes effect on the next call through the instance, since every forwarding method reads
        // this field at call time.
        ImageLoaderFacade.loader = loader;
    }

    /**
     * In GlideImageLoader this path also adds center-crop and a transformation that
     * loadWithResourceIds leaves out, so the two differ in more than their names.
     */
    public void loadWithPlaceholderAndError(Context context, ImageView imageView, String data, Integer defPlaceholder, Integer errorPlaceholder) {
        loader.loadWithPlaceholderAndError(context, imageView, data, defPlaceholder, errorPlaceholder);
    }

    /**
     * The same as {@link #loadWithPlaceholderAndError}, under the name the live and moment screens use.
     */
    public void loadImage(Context context, ImageView imageView, String data, Integer defPlaceholder, Integer errorPlaceholder) {
        loadWithPlaceholderAndError(context, imageView, data, defPlaceholder, errorPlaceholder);
    }

    /**
     * The int is boxed to Integer and passed as the generic model, so the loader receives a
     * resource id rather than a String.
     */
    public void loadResourceWithPlaceholderAndError(Context context, ImageView imageView, int resId, Integer defPlaceholder, Integer errorPlaceholder) {
        loader.loadWithPlaceholderAndError(context, imageView, resId, defPlaceholder, errorPlaceholder);
    }

    public void load(Context context, ImageView imageView, String data) {
        loader.load(context, imageView, data);
    }
    public void loadWithPlaceholder(Context context, ImageView imageView, String data, Integer defPlaceholder) {
        loader.loadWithPlaceholder(context, imageView, data, defPlaceholder);
    }

    public void loadRounded(Context context, ImageView imageView, String data, int radius) {
        loader.loadRounded(context, imageView, data, radius);
    }

    public void loadTransformed(Context context, ImageView imageView, String data, int radius) {
        loader.loadTransformed(context, imageView, data, radius);
    }

    public void loadPlain(Context context, ImageView imageView, String data) {
        loader.loadPlain(context, imageView, data);
    }

    /**
     * Goes through loadPlain, so no placeholder or error drawable is shown.
     */
    public void loadResource(Context context, ImageView imageView, Integer resId) {
        loader.loadPlain(context, imageView, resId);
    }

    public void loadWithCallback(@NonNull Context context, @NonNull String data, int width, int height, ImageLoadCallback callback) {
        loader.loadWithCallback(context, data, width, height, callback);
    }

    public void loadResourceWithCallback(@NonNull Context context, @NonNull Integer resId, int width, int height, ImageLoadCallback callback) {
        loader.loadWithCallback(context, resId, width, height, callback);
    }

    public void loadWithCallbackAutoSize(@NonNull Context context, @NonNull String data, ImageLoadCallback callback) {
        // Passes ImageSize.UNSPECIFIED for both width and height, leaving the size to the loader
        // instead of fixing a target size.
        loader.loadWithCallback(context, data, ImageSize.UNSPECIFIED, ImageSize.UNSPECIFIED, callback);
    }

    public void loadWithResourceIds(Context context, ImageView imageView, String data, Integer defPlaceholder, Integer errorPlaceholder) {
        loader.loadWithResourceIds(context, imageView, data, defPlaceholder, errorPlaceholder);
    }

    public void loadResourceWithIds(Context context, ImageView imageView, Integer resId, Integer defPlaceholder, Integer errorPlaceholder) {
        loader.loadWithResourceIds(context, imageView, resId, defPlaceholder, errorPlaceholder);
    }

    /**
     * Declared to throw; with GlideImageLoader, a result that is not a BitmapDrawable ends in a
     * ClassCastException.
     */
    public Bitmap fetchBitmap(Context context, String data) throws Exception {
        return loader.loadBitmap(context, data);
    }

    public Bitmap fetchResourceBitmap(Context context, Integer resId) throws Exception{
        return loader.loadBitmap(context, resId);
    }

    /**
     * With GlideImageLoader this path sets no placeholder and passes an error id of 0.
     */
    public void loadResourceWithFade(Context context, ImageView imageView, Integer data) {
        loader.loadWithFade(context, imageView, data);
    }

    public void loadWithFade(Context context, ImageView imageView, String data) {
        loader.loadWithFade(context, imageView, data);
    }

    /**
     * Both this and trimMemory forward to the loader; with GlideImageLoader they do nothing.
     */
    public void pauseRequests(Context context){
        loader.pauseRequests(context);
    }

    public void trimMemory(Context context,int level){
        loader.trimMemory(context, level);
    }
}
