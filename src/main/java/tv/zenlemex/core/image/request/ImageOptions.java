/*
 * Mutable set of load settings that ImageRequest fills and the engine reads. The constructor sets
 * defaults, so an untouched request loads a Drawable at an unset size, centre-cropped and cached
 * with DiskCacheStrategy.ALL, with no placeholders and no transformations.
 */
package tv.zenlemex.core.image.request;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.TransitionFactory;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import tv.zenlemex.core.image.listener.ImageListener;

/**
 * 图片选项配置话，可根据三方加载库的配置参数进行合并整合
 */

public class ImageOptions {

    public ImageSize size;
    public Object model;
    /**
     * 0 means no resource, and the engine then uses the error Drawable instead; placeholderRes
     * follows the same rule.
     */
    public int errorRes;
    public int placeholderRes;
    public int requestType;
    public ImageView.ScaleType scaleType;
    public ImageListener listener;
    /**
     * Transformation codes in order of use; code 0 only switches scaling to Glide's optional
     * variant.
     */
    public List<Integer> transformations;
    public Drawable error;
    public Drawable placeholder;
    public RoundedCornersTransformation.CornerType cornerType;
    /**
     * Used for rounded corners and also as the code 7 blur radius, where 0 means 25.
     */
    public int radius;
    public int cropWidth;
    public int cropHeight;
    public CropTransformation.CropType cropType;
    public int blurRadius;
    public int transformValue;
    public TransitionFactory transitionFactory;
    public boolean crossFade;
    /**
     * When null, the engine preloads the image or uses the listener instead of loading into a
     * view.
     */
    public ImageView target;
    public DiskCacheStrategy diskCacheStrategy;

    public ImageOptions() {

        size = new ImageSize(ImageSize.UNSET, ImageSize.UNSET);
        model = null;
        errorRes = 0;
        placeholderRes = 0;
        requestType = 0;
        scaleType = ImageView.ScaleType.CENTER_CROP;
        listener = null;
        transformations = new ArrayList<>();
        error = null;
        placeholder = null;
        cornerType = null;
        radius = 0;
        cropWidth = 0;
        cropHeight = 0;
        blurRadius = 0;
        cropType = CropTransformation.CropType.CENTER;
        transformValue = 0;
        transitionFactory = null;
        crossFade = false;
        target = null;
        diskCacheStrategy = DiskCacheStrategy.ALL;
    }
}
