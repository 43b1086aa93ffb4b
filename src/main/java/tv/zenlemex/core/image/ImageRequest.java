package tv.zenlemex.core.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.TransitionFactory;

import jp.wasabeef.glide.transformations.CropTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import tv.zenlemex.core.image.listener.ImageListener;
import tv.zenlemex.core.image.request.ImageOptions;
import tv.zenlemex.core.image.request.ImageSize;

/**
 * Fluent builder that fills one ImageOptions; every setter writes that same object and returns
 * this.
 */
public class ImageRequest {
    private ImageOptions options;

    /**
     * Every request starts from the defaults in ImageOptions, such as CENTER_CROP scaling, the ALL
     * disk cache strategy and an UNSET size.
     */
    public ImageRequest() {
        options = new ImageOptions();
    }

    /**
     * 设置加载的尺寸
     *
     * @param size {@link ImageSize}
     */
    public ImageRequest setSize(@NonNull ImageSize size) {
        options.size = size;
        return this;
    }

    /**
     * 设置加载的尺寸
     *
     * @param width  宽
     * @param height 高
     */
    public ImageRequest setSize(int width, int height) {
        // Width and height are passed to the engine unchanged, so ImageSize.UNSET keeps its
        // meaning here.
        options.size = new ImageSize(width, height);
        return this;
    }

    /**
     * 设置模型
     *
     * @param model 可能是一个URL，或是一个本地图片资源，或是一个File
     */
    public ImageRequest setModel(@NonNull Object model) {
        // The object is handed to the engine's load call as is; it is not copied or checked here.
        options.model = model;
        return this;
    }

    /**
     * 设置展位图
     *
     * @param placeholderRes 占位图资源
     */
    public ImageRequest setPlaceholderRes(@DrawableRes int placeholderRes) {
        // The engine uses this only when it is greater than 0; otherwise it falls back to the
        // Drawable given to setPlaceholder.
        options.placeholderRes = placeholderRes;
        return this;
    }

    /**
     * 设置占位图
     *
     * @param placeholder 占位图
     */
    public ImageRequest setPlaceholder(Drawable placeholder) {
        options.placeholder = placeholder;
        return this;
    }

    /**
     * 设置错误图
     *
     * @param errorRes 错误图资源
     */
    public ImageRequest setErrorRes(@DrawableRes int errorRes) {
        // Takes precedence over setError whenever the value is greater than 0.
        options.errorRes = errorRes;
        return this;
    }

    /**
     * 设置错误图
     *
     * @param error 错误图
     */
    public ImageRequest setError(Drawable error) {
        options.error = error;
        return this;
    }

    /**
     * 设置加载类型，图片/gif/文件等
     *
     * @param requestType 0 Drawable，1 Bitmap，2 GIF，3 File
     */
    public ImageRequest setRequestType(int requestType) {
        // Values other than 0 to 3 are ignored by GlideEngine.
        options.requestType = requestType;
        return this;
    }

    /**
     * 设置ScaleType
     *
     * @param scaleType {@link android.widget.ImageView.ScaleType}
     */
    public ImageRequest setScaleType(ImageView.ScaleType scaleType) {
        options.scaleType = scaleType;
        return this;
    }

    /**
     * 设置图片回调监听函数
     *
     * @param listener {@link ImageListener}
     */
    public ImageRequest setListener(ImageListener listener) {
        options.listener = listener;
        return this;
    }

    /**
     * 设置转换类型列表，可以同时设置多个转换类型
     *
     * @param transformations 转换类型编号
     */
    public ImageRequest addTransformations(int... transformations) {
        // Codes are appended in call order, and duplicates are kept; GlideEngine applies them in
        // list order, so adding the same code twice applies it twice.
        for (int transformation : transformations) {
            options.transformations.add(transformation);
        }
        return this;
    }

    /**
     * 设置圆角半径
     *
     * @param radius 圆角半径
     */
    public ImageRequest setRadius(int radius) {
        // Shared by codes 4, 7 and 9; for code 7 a value of 0 is replaced by 25.
        options.radius = radius;
        return this;
    }

    /**
     * 设置圆角类型
     *
     * @param cornerType {@link RoundedCornersTransformation.CornerType}
     */
    public ImageRequest setCornerType(RoundedCornersTransformation.CornerType cornerType) {
        options.cornerType = cornerType;
        return this;
    }

    /**
     * 设置CropTransformation的宽
     *
     * @param cropWidth 剪切目标区域宽
     */
    public ImageRequest setCropWidth(int cropWidth) {
        options.cropWidth = cropWidth;
        return this;
    }

    /**
     * 设置CropTransformation的高
     *
     * @param cropHeight 剪切目标区域高
     */
    public ImageRequest setCropHeight(int cropHeight) {
        options.cropHeight = cropHeight;
        return this;
    }

    /**
     * 设置CropTransformation的剪切位置
     *
     * @param cropType 剪切具体位置
     */
    public ImageRequest setCropType(CropTransformation.CropType cropType) {
        options.cropType = cropType;
        return this;
    }

    /**
     * 设置模糊半径
     *
     * @param blurRadius 模糊半径
     */
    public ImageRequest setBlurRadius(int blurRadius) {
        // Used only by transformation code 5.
        options.blurRadius = blurRadius;
        return this;
    }

    /**
     * 设置磁盘缓存策略，限Glide有效
     *
     * @param diskCacheStrategy {@link DiskCacheStrategy}
     */
    public ImageRequest setDiskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        // GlideEngine passes this on unchanged, so setting null replaces the default ALL.
        options.diskCacheStrategy = diskCacheStrategy;
        return this;
    }

    /**
     * 设置动画过渡
     *
     * @param transitionFactory {@link TransitionFactory}
     */
    public ImageRequest setTransitionFactory(TransitionFactory transitionFactory) {
        // Applied only by load, not by get; if crossFade is also set, the cross-fade transition is
        // set afterwards.
        options.transitionFactory = transitionFactory;
        return this;
    }

    /**
     * 设置开启淡入过渡，这里直接使用集成的，限Glide有效
     *
     * @param crossFade true to enable, false to disable
     */
    public ImageRequest setCrossFade(boolean crossFade) {
        options.crossFade = crossFade;
        return this;
    }

    // The callers also build requests under these names.

    public ImageRequest load(@NonNull Object model) {
        return setModel(model);
    }

    public ImageRequest url(String url) {
        return setModel(url);
    }

    public ImageRequest placeholder(@DrawableRes int placeholderRes) {
        return setPlaceholderRes(placeholderRes);
    }

    public ImageRequest placeHolder(@DrawableRes int placeholderRes) {
        return setPlaceholderRes(placeholderRes);
    }

    public ImageRequest error(@DrawableRes int errorRes) {
        return setErrorRes(errorRes);
    }

    /**
     * The picture shown when there is nothing to load; the same as the error picture here.
     */
    public ImageRequest fallback(@DrawableRes int fallbackRes) {
        return setErrorRes(fallbackRes);
    }

    public ImageRequest options(int... transformations) {
        return addTransformations(transformations);
    }

    public ImageRequest listener(ImageListener listener) {
        return setListener(listener);
    }

    public ImageRequest width(int width) {
        return setSize(width, options.size == null ? ImageSize.UNSET : options.size.getHeight());
    }

    public ImageRequest height(int height) {
        return setSize(options.size == null ? ImageSize.UNSET : options.size.getWidth(), height);
    }

    public ImageRequest diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return setDiskCacheStrategy(diskCacheStrategy);
    }

    /**
     * Loads into the view; with no view the image is only fetched and handed to the listener.
     */
    public void load(Context context, ImageView imageView) {
        into(context, imageView);
    }

    public void display(Context context, ImageView imageView) {
        into(context, imageView);
    }

    /**
     * 拿到最终的图片选项
     *
     * @return {@link ImageOptions}
     */
    public ImageOptions getOptions() {
        return options;
    }

    /**
     * 将图片加载到ImageView上
     *
     * @param context   Context
     * @param imageView ImageView
     */
    public void into(Context context, ImageView imageView) {
        // Setting a target changes how load behaves: without a listener the image goes into this
        // view, and with no target it is only preloaded.
        options.target = imageView;
        // Throws NullPointerException if no engine has been registered.
        ImageManager.getInstance().display(context, this);
    }

    /**
     * 同步获取图片，需要在子线程同步获取，不能在主线程进行
     *
     * @param context Context
     * @return 加载结果
     * @throws Exception 异常
     */
    public Object get(Context context) throws Exception {
        // Blocks the calling thread until the result is ready, so it must not run on the main
        // thread.
        return ImageManager.getInstance().fetch(context, this);
    }

}
