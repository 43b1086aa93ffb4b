/*
 * Implements ImageEngine on top of Glide by turning an ImageOptions into a Glide request. load and
 * fetch share the same setup: applyRequestType picks the resource type and takes the model,
 * applyOptions fills a RequestOptions with the error and placeholder images, scaling and the
 * transformation chain, and the disk cache strategy is set last. load then picks where the result
 * goes: the target view, a listener-backed target, or a preload into Glide's caches. fetch instead
 * blocks on a FutureTarget. clear and trimMemory pass straight through to Glide.
 */
package tv.zenlemex.core.image.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropSquareTransformation;
import jp.wasabeef.glide.transformations.GrayscaleTransformation;
import jp.wasabeef.glide.transformations.MaskTransformation;

import tv.zenlemex.core.image.request.ImageOptions;

/**
 * 默认图片加载器，基于{@link Glide}进行封装实现
 */

public class GlideEngine implements ImageEngine {

    /**
     * Glide基础上面已经把多种操作集成，可直接使用
     * 如：centerCrop() fitCenter() placeholder(Drawable)
     */
    @Override
    public void load(@NonNull Context context, @NonNull final ImageOptions imageOptions) {

        // Glide.with binds the request to the lifecycle Glide derives from this context.
        RequestManager glide = Glide.with(context);
        // The model goes to Glide unchanged, so a URL, a resource id and a File all use this same
        // call.
        RequestBuilder builder = applyRequestType(glide, imageOptions.requestType).load(imageOptions.model);

        RequestOptions requestOptions = new RequestOptions();
        requestOptions = applyOptions(requestOptions, imageOptions);
        // Set after applyOptions, so the strategy from ImageOptions (ALL unless changed) is the
        // one used.
        requestOptions.diskCacheStrategy(imageOptions.diskCacheStrategy);

        TransitionOptions<DrawableTransitionOptions, Drawable> transitionOptions = new DrawableTransitionOptions();
        // A custom transition factory is wrapped in DrawableTransitionOptions and applied only
        // when one is set.
        if (imageOptions.transitionFactory != null) {
            transitionOptions.transition(imageOptions.transitionFactory);
            builder.transition(transitionOptions);
        }
        builder.apply(requestOptions);

        // Applied after the factory transition, so when both are set the cross-fade takes its
        // place, because a later transition call on the builder overrides the earlier one.
        if (imageOptions.crossFade) {
            builder.transition(DrawableTransitionOptions.withCrossFade());
        }

        // Target choice: with no listener and no view, the image is preloaded into Glide's caches
        // at the requested size. With no listener but a view, it loads straight into the view.
        // With any listener, a SimpleTarget is used, the view is not touched, and results go to
        // the listener.
        if (imageOptions.listener == null) {
            if (imageOptions.target == null) {
                builder.preload(
                        imageOptions.size.getWidth(),
                        imageOptions.size.getHeight()
                );
            } else {
                builder.into(imageOptions.target);
            }
        } else {
            // The SimpleTarget asks for the requested size, and each Glide callback is forwarded
            // to the matching ImageListener method.
            builder.into(new SimpleTarget(imageOptions.size.getWidth(), imageOptions.size.getHeight()) {

                @Override
                public void onResourceReady(Object resource, Transition transition) {
                    // The resource is cast to Drawable because the listener callback takes a
                    // Drawable.
                    notifyResourceReady((Drawable) resource, transition);
                }

                public void notifyResourceReady(Drawable resource, Transition transition) {
                    imageOptions.listener.onResourceReady(resource);
                }

                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {
                    imageOptions.listener.onLoadStarted(placeholder);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    imageOptions.listener.onLoadFailed(errorDrawable);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    imageOptions.listener.onLoadCleared(placeholder);
                }
            });
        }
    }

    /**
     * 同步获取图片，不能在主线程执行，调用线程会阻塞
     *
     * @throws Exception 抛出异常
     */
    @Override
    public Object fetch(@NonNull Context context, ImageOptions imageOptions) throws Exception {
        RequestManager glide = Glide.with(context);
        RequestBuilder builder = applyRequestType(glide, imageOptions.requestType).load(imageOptions.model);

        RequestOptions requestOptions = new RequestOptions();
        requestOptions = applyOptions(requestOptions, imageOptions);
        requestOptions.diskCacheStrategy(imageOptions.diskCacheStrategy);

        // Unlike load, no transitionFactory or listener is used here, since the result is returned
        // to the caller rather than shown.
        builder.apply(requestOptions);

        if (imageOptions.crossFade) {
            builder.transition(DrawableTransitionOptions.withCrossFade());
        }

        // into(width, height) returns a FutureTarget; get() blocks the calling thread until Glide
        // finishes, and throws if the load fails.
        FutureTarget<?> futureTarget = builder.into(imageOptions.size.getWidth(), imageOptions.size.getHeight());
        return futureTarget.get();
    }


    @Override
    public void clear(@NonNull Context context, ImageView view) {
        // Cancels any load pending on the view and frees the resources Glide holds for it.
        Glide.with(context).clear(view);
    }

    /**
     * 当系统内存不足以提供给这个应用程序时，调用该方法，在实现此方法之前，请查阅Glide.onLowMemory
     *
     * @param context Context
     */
    @Override
    public void trimMemory(@NonNull Context context) {
        // Glide's onLowMemory clears its memory cache and bitmap pool.
        Glide.get(context).onLowMemory();
    }

    /**
     * 设置图片加载类型
     *
     * @param requestManager RequestManager
     * @param requestType    0 Drawable，1 Bitmap，2 GIF，3 File
     */
    private RequestBuilder applyRequestType(RequestManager requestManager, int requestType) {
        // The codes match ImageRequest.setRequestType: 0 is Drawable, 1 Bitmap, 2 GIF, 3 File.
        switch (requestType) {
            case 0:
                return requestManager.asDrawable();
            case 1:
                return requestManager.asBitmap();
            case 2:
                return requestManager.asGif();
            case 3:
                return requestManager.asFile();
            // Any other code, whether negative or above 3, falls through to a Drawable request,
            // the same as 0.
            default:
                break;
        }
        return requestManager.asDrawable();
    }

    private RequestOptions applyOptions(RequestOptions requestOptions, ImageOptions imageOptions) {
        // A resource id above zero wins over the Drawable. With 0, the default, the Drawable is
        // used, and it may be null.
        if (imageOptions.errorRes > 0) {
            requestOptions.error(imageOptions.errorRes);
        } else {
            requestOptions.error(imageOptions.error);
        }

        // Same rule as the error image: a positive placeholderRes beats the placeholder Drawable.
        if (imageOptions.placeholderRes > 0) {
            requestOptions.placeholder(imageOptions.placeholderRes);
        } else {
            requestOptions.placeholder(imageOptions.placeholder);
        }

        // 转换列表含0时使用optional版本的缩放
        if (ImageView.ScaleType.CENTER_CROP == imageOptions.scaleType) {
            // Code 0 in the transformation list is a flag, not a transformation. It picks Glide's
            // optional variant, which skips resource types it cannot transform instead of failing.
            if (imageOptions.transformations.contains(0)) {
                requestOptions.optionalCenterCrop();
            } else {
                requestOptions.centerCrop();
            }
        } else if (ImageView.ScaleType.CENTER_INSIDE == imageOptions.scaleType) {
            if (imageOptions.transformations.contains(0)) {
                requestOptions.optionalCenterInside();
            } else {
                requestOptions.centerInside();
            }
        } else if (ImageView.ScaleType.FIT_CENTER == imageOptions.scaleType) {
            if (imageOptions.transformations.contains(0)) {
                requestOptions.optionalFitCenter();
            } else {
                requestOptions.fitCenter();
            }
        }

        // Codes become transformations in list order. Code 0 and unknown codes add nothing, and a
        // repeated code adds its transformation again.
        List<Transformation> transformations = new ArrayList<>();
        for (Integer transType : imageOptions.transformations) {
            switch (transType) {
                case 1:
                    // Crops to cropWidth by cropHeight at cropType (CENTER by default); both sizes
                    // are 0 unless set.
                    transformations.add(new CropTransformation(imageOptions.cropWidth, imageOptions.cropHeight, imageOptions.cropType));
                    break;
                case 2:
                    transformations.add(new CircleCrop());
                    break;
                case 3:
                    transformations.add(new CropSquareTransformation());
                    break;
                case 4:
                    // Rounded corners use radius, a margin of 0, and cornerType from the options.
                    transformations.add(new RoundedCornersTransformation(imageOptions.radius, 0, imageOptions.cornerType));
                    break;
                case 5:
                    transformations.add(new BlurTransformation(imageOptions.blurRadius));
                    break;
                case 6:
                    transformations.add(new GrayscaleTransformation());
                    break;
                case 7:
                    // Code 7 blurs with the corner radius field instead of blurRadius, falling
                    // back to 25 when it is 0. For example, radius 10 blurs with 10 and radius 0
                    // blurs with 25.
                    transformations.add(new jp.wasabeef.glide.transformations.BlurTransformation(imageOptions.radius == 0 ? 25 : imageOptions.radius));
                    break;
                case 8:
                    // transformValue is passed to MaskTransformation as the drawable resource used
                    // for the mask.
                    transformations.add(new MaskTransformation(imageOptions.transformValue));
                    break;
                case 9:
                    // Centre crop followed by Glide's RoundedCorners, bundled as one
                    // transformation.
                    transformations.add(new MultiTransformation(new CenterCrop(), new RoundedCorners(imageOptions.radius)));
                    break;
                default:
                    break;
            }
        }
        // transform() replaces the scaling set above, so the matching scale step is put first to
        // keep it. For example, CENTER_CROP with codes [2, 6] becomes CenterCrop, CircleCrop,
        // Grayscale. With no usable codes the list stays empty and the earlier scaling stays in
        // force.
        if (transformations.size() > 0) {
            if (ImageView.ScaleType.CENTER_CROP == imageOptions.scaleType) {
                transformations.add(0, new CenterCrop());
            } else if (ImageView.ScaleType.CENTER_INSIDE == imageOptions.scaleType) {
                transformations.add(0, new CenterInside());
            } else if (ImageView.ScaleType.FIT_CENTER == imageOptions.scaleType) {
                transformations.add(0, new FitCenter());
            }
            requestOptions.transform(new MultiTransformation(transformations.toArray(new Transformation[0])));
        }
        // Returns the same instance it was given, changed in place.
        return requestOptions;
    }

}
