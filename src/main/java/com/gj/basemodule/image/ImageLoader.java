/*
 * Contract for an image library. Each method takes a model of any type T, which the facade fills
 * with String data or Integer resource ids, and then loads it into an ImageView, reports it to an
 * ImageLoadCallback or returns it as a Bitmap. ImageLoaderFacade keeps one implementation and
 * forwards every call to it, using GlideImageLoader by default.
 */
package com.gj.basemodule.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;

public interface ImageLoader {

    /**
     * 用默认占位图加载图片
     */
    <T> void load(@NonNull Context context, @NonNull ImageView imageView, @NonNull T data);

    /**
     * 用默认占位图加载图片，带圆角
     */
    <T> void loadRounded(@NonNull Context context, @NonNull ImageView imageView, @NonNull T data, @NonNull int radius);

    /**
     * 加载一张图片，占位图使用指定id（defPlaceholder）
     */
    <T> void loadWithPlaceholder(@NonNull Context context, @NonNull ImageView imageView, @NonNull T data, Integer defPlaceholder);

    /**
     * 加载一张图片，占位图使用指定id（defPlaceholder），error图片使用指定id（errorPlaceholder）
     */
    <T> void loadWithPlaceholderAndError(Context context, ImageView imageView, T data, Integer defPlaceholder, Integer errorPlaceholder);



    /**
     * 加载一张图片，不要占位图，也不要失败占位图
     */
    <T> void loadPlain(@NonNull Context context, @NonNull ImageView imageView, @NonNull T data);

    /**
     * 加载一张图片，占位图使用defPlaceholder，失败图使用errorPlaceholder
     */
    <T> void loadWithResourceIds(Context context, ImageView imageView, T data, Integer defPlaceholder, Integer errorPlaceholder);

    /**
     * 通过callback获取加载的Drawable
     */
    <T> void loadWithCallback(@NonNull Context context, @NonNull T data, int width, int height, ImageLoadCallback callback);

    /**
     * 用默认占位图加载图片，带变换
     */
    <T> void loadTransformed(@NonNull Context context, @NonNull ImageView imageView, @NonNull T data, @NonNull int radius);

    /**
     * GlideImageLoader implements both this and trimMemory as empty methods, so calls through the
     * facade have no effect with that loader.
     */
    void pauseRequests(Context context);

    void trimMemory(Context context,int level);

    /**
     * 获取bitmap
     */
    <T> Bitmap loadBitmap(Context context, T data) throws Exception;


    <T> void loadWithFade(@NonNull Context context, @NonNull ImageView imageView, @NonNull T data);
}
