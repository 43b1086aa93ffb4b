package tv.zenlemex.core.image.engine;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import tv.zenlemex.core.image.request.ImageOptions;

/**
 * 图片加载器，适配多种基础组件加载图片
 */
public interface ImageEngine {
    /**
     * 基本图片加载
     *
     * @param context      {@link Context}
     * @param imageOptions {@link ImageOptions}
     */
    void load(@NonNull Context context, ImageOptions imageOptions);

    /**
     * 同步获取图片，需要在子线程同步获取，不能在主线程进行，主要用于拿一张最终的图片进行一些扩展加工
     *
     * @param context      {@link Context}
     * @param imageOptions {@link ImageOptions}
     * @return 加载结果
     * @throws Exception 可能出现的异常
     */
    Object fetch(@NonNull Context context, ImageOptions imageOptions) throws Exception;

    /**
     * 清除输入{@link ImageView}上的图片加载。
     *
     * @param context 上下文
     * @param view    ImageView
     */
    void clear(@NonNull Context context, ImageView view);

    /**
     * 当系统内存不足以提供给这个应用程序时，调用该方法，在实现此方法之前，请查阅Glide.onLowMemory
     *
     * @param context Context
     */
    void trimMemory(@NonNull Context context);
}
