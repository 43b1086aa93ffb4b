/*
 * Implements ImageLoader on top of ImageManager. Each load builds a fresh request with newRequest,
 * sets the model and whichever placeholder, error, crop, corner, size or listener options that
 * method needs, then calls into with the context and target view. Each loading method other than
 * loadBitmap, directly or through the method it delegates to, returns early for a destroyed
 * Activity and prints any exception instead of rethrowing it. loadBitmap instead fetches the
 * result with get and returns its Bitmap, letting failures reach the caller. The only instance
 * state is placeholderRes, which loadRounded and loadTransformed read.
 */
package com.gj.basemodule.image.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.gj.basemodule.R;
import com.gj.basemodule.image.ImageLoadCallback;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.image.ImageSize;

import jp.wasabeef.glide.transformations.CropTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import tv.zenlemex.core.image.ImageManager;
import tv.zenlemex.core.image.ImageRequest;
import tv.zenlemex.core.image.listener.ImageListener;

public class GlideImageLoader implements ImageLoader {

    /**
     * Zero, the value left by the no-argument constructor, means unset; loadRounded and
     * loadTransformed then fall back to icon_loading_mini.
     */
    private int placeholderRes;

    public GlideImageLoader(int placeholderRes) {
        this.placeholderRes = placeholderRes;
    }

    public GlideImageLoader() {

    }

    @Override
    public <T> void loadWithPlaceholderAndError(Context context, ImageView imageView, T data, Integer defPlaceholder, Integer errorPlaceholder) {
        // isDestroyed exists only from JELLY_BEAN_MR1 onward, so older devices skip the check,
        // while on newer ones a destroyed Activity gets no request at all. Any context that is not
        // an Activity always passes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context instanceof Activity && ((Activity) context).isDestroyed()) return;
        // Any exception while building or starting the request is printed and dropped, so callers
        // never see the failure.
        try {
            ImageManager.getInstance().newRequest()
                    .setModel(data)
                    .setErrorRes(errorPlaceholder)
                    .setPlaceholderRes(defPlaceholder)
                    .addTransformations(new int[]{7})
                    .setCropType(CropTransformation.CropType.CENTER)
                    .setCropWidth(ImageSize.UNSPECIFIED)
                    .setCropHeight(ImageSize.UNSPECIFIED)
                    .into(context, imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public <T> void load(@NonNull Context context, @NonNull ImageView imageView, @NonNull T data) {
        // Uses bg_head_default as both the placeholder and the error image.
        loadWithPlaceholder(context, imageView, data, R.drawable.bg_head_default);
    }


    @Override
    public <T> void loadWithPlaceholder(Context context, ImageView imageView, T data, Integer defPlaceholder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context instanceof Activity && ((Activity) context).isDestroyed()) return;
        try {
            ImageManager.getInstance().newRequest()
                    .setModel(data)
                    .setErrorRes(defPlaceholder)
                    .setPlaceholderRes(defPlaceholder)
                    .addTransformations(new int[]{2})
                    .into(context, imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public <T> void loadRounded(Context context, ImageView imageView, T data, int radius) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context instanceof Activity && ((Activity) context).isDestroyed()) return;
        try {
            ImageManager.getInstance().newRequest()
                    .setModel(data)
                    .setCropType(CropTransformation.CropType.CENTER)
                    .setPlaceholderRes(placeholderRes == 0 ? R.drawable.icon_loading_mini : placeholderRes)
                    .addTransformations(new int[]{4})
                    .setCornerType(RoundedCornersTransformation.CornerType.ALL)
                    .setRadius(radius)
                    .into(context, imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public <T> void loadTransformed(@NonNull Context context, @NonNull ImageView imageView, @NonNull T data, @NonNull int radius) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context instanceof Activity && ((Activity) context).isDestroyed()) return;
        try {
            // Same placeholder fallback as loadRounded, but with only a radius and its own
            // transformation, and no crop or corner type.
            ImageManager.getInstance().newRequest()
                    .setModel(data)
                    .setPlaceholderRes(placeholderRes == 0 ? R.drawable.icon_loading_mini : placeholderRes)
                    .addTransformations(new int[]{9})
                    .setRadius(radius)
                    .into(context, imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public <T> void loadPlain(Context context, ImageView imageView, T data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context instanceof Activity && ((Activity) context).isDestroyed()) return;
        try {
            // Only the model is set: no placeholder, error image or transformation.
            ImageManager.getInstance().newRequest()
                    .setModel(data)
                    .into(context, imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public <T> void loadWithResourceIds(Context context, ImageView imageView, T data, Integer defPlaceholder, Integer errorPlaceholder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context instanceof Activity && ((Activity) context).isDestroyed()) return;
        try {
            // Same ids as loadWithPlaceholderAndError, but with no transformation or crop.
            ImageManager.getInstance().newRequest()
                    .setPlaceholderRes(defPlaceholder)
                    .setErrorRes(errorPlaceholder)
                    .setModel(data)
                    .into(context, imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public <T> Bitmap loadBitmap(Context context, T data) throws Exception {
        // The result of get is cast straight to BitmapDrawable, so any other Drawable throws
        // ClassCastException, and nothing here catches it or checks for a destroyed Activity.
        return ((BitmapDrawable)ImageManager.getInstance()
                .newRequest()
                .setModel(data)
                .get(context))
                .getBitmap();
    }
    @Override
    public <T> void loadWithCallback(@NonNull Context context, @NonNull T data, int width, int height, final ImageLoadCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context instanceof Activity && ((Activity) context).isDestroyed()) return;
        try {
            // The request's own size takes the place of a target view: width and height go to
            // setSize, and because into gets a null view the result arrives only through the
            // listener.
            ImageManager.getInstance().newRequest()
                    .setModel(data)
                    .setSize(width, height)
                    .setListener(new ImageListener() {
                        // The callback may be null, so each event checks before forwarding; with a
                        // null callback the load still starts but nobody is told about it.
                        @Override
                        public void onLoadStarted(Drawable placeholderDrawable) {
                            if (callback != null) callback.onLoadStarted(placeholderDrawable);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            // ImageListener supplies no exception, so onLoadFailed always receives
                            // null for it.
                            if (callback != null) callback.onLoadFailed(null, errorDrawable);
                        }

                        @Override
                        public void onResourceReady(Drawable resource) {
                            if (callback != null) callback.onResourceReady(resource);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholderDrawable) {
                            if (callback != null) callback.onLoadCleared(placeholderDrawable);
                        }
                    })
                    .into(context, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public <T> void loadWithFade(Context context, ImageView imageView, T data) {
        // A placeholder of 0 means loadInternal sets none, while 0 is still passed on as the error
        // id.
        loadInternal(context, imageView, data, 0, 0);
    }


    /**
     * Used only by loadWithFade; unlike the other loads it sets a request type instead of
     * transformations, and skips the placeholder when given 0.
     */
    private static <T>void loadInternal(Context context, ImageView imageView, T data, Integer defPlaceholder, Integer errorPlaceholder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context instanceof Activity && ((Activity) context).isDestroyed()) return;
        try {
            ImageRequest request =  ImageManager.getInstance().newRequest();
            if (defPlaceholder != 0) {
                request.setPlaceholderRes(defPlaceholder);
            }
            request.setErrorRes(errorPlaceholder)
                   .setModel(data)
                   .setRequestType(2)
                   .into(context, imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pauseRequests(Context context) {
    }

    @Override
    public void trimMemory(Context context,int level){
    }
}
