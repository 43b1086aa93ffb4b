/*
 * Plays a layered effect described by a GJEffectResult. setConfig resizes and resets this view,
 * starts loading the two optional head images with Glide, and adds a child view for each SVGA or
 * VAP layer, parsing SVGA files asynchronously. start stores the listener and, through
 * pendingStart, waits until both head loads report done. It then runs the config's animators on
 * this view and renders every layer; in delayed mode it only targets the animators, and the last
 * SVGA parse callback renders. Heads that load late are pushed into headEntities, and release
 * clears head state and releases each layer.
 */
package com.gj.effect;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import com.gj.basemodule.R;
import com.gj.effect.layer.Layer;
import com.gj.effect.layer.SvgaLayer;
import com.gj.effect.layer.VapLayer;
import com.gj.upload.task.CacheKeyHelper;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.UiUtils;

public class GJEffectView extends FrameLayout {

    private static final String LOG_TAG = GJEffectView.class.getSimpleName();
    /**
     * Stored by readAttributes; used to build child views and parsers, and checked after a parse
     * for a finishing or destroyed Activity.
     */
    private Context context;
    /**
     * Set by setConfig; null before that and after release, and while it is null start does
     * nothing.
     */
    private GJEffectResult config;
    /**
     * Listener from the last start call; SVGA finish and parse-error events and resumed starts
     * report to it.
     */
    private EffectListener listener;
    /**
     * Head bitmaps stay null when the URL is empty or the load failed, in which case SVGA slots
     * fall back to defaultHeadBitmap.
     */
    private Bitmap fromHeadBitmap;
    private Bitmap toHeadBitmap;
    private Bitmap defaultHeadBitmap;
    /**
     * Each flag becomes true once its head load finishes, whether it succeeded or failed; start
     * waits until both are true.
     */
    private boolean fromHeadLoaded = false;
    private boolean toHeadLoaded = false;

    /**
     * Set when start runs before both heads are loaded; resumePending clears it and repeats start
     * with the stored listener.
     */
    private boolean pendingStart = false;

    /**
     * Dynamic entities built with head slots, so head images that arrive after the SVGA parse
     * still reach them.
     */
    private final ArrayList<SVGADynamicEntity> headEntities = new ArrayList<>();

    /**
     * SVGA layers whose parse has not completed yet for the current config.
     */
    private int pendingSvgaLayers = 0;

    /**
     * Set when a layer could not be set up, so start() can tell its listener.
     */
    private boolean layerSetupFailed = false;

    /**
     * From the skipRootRelayout attribute, default false; when true, applyConfig keeps this view's
     * own layout params instead of taking size and top margin from the config.
     */
    private boolean skipRootRelayout;


    public GJEffectView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public GJEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public GJEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.GJEffectView);
        skipRootRelayout = tArray.getBoolean(R.styleable.GJEffectView_skipRootRelayout, false);
        tArray.recycle();
    }

    /**
     * 应用配置
     */
    private void applyConfig(GJEffectResult config) {
        // The cast needs non-null MarginLayoutParams on this view, so it must already have params
        // from its parent or caller; skipRootRelayout bypasses this block.
        if (!skipRootRelayout) {
            ViewGroup.MarginLayoutParams rootParams = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
            rootParams.width = config.getWidth();
            rootParams.height = config.getHeight();
            rootParams.topMargin = config.getTopMargin();
            this.setLayoutParams(rootParams);
        }

        // Resets the transform properties that config animators, targeted at this view in start,
        // may have changed, so each effect begins untransformed.
        this.setAlpha(1);
        this.setTranslationX(0);
        this.setTranslationY(0);
        this.setScaleX(1);
        this.setScaleY(1);
        this.setRotation(0);

        // Head loading starts before layers are added, so SVGA parse callbacks can use a head that
        // is already loaded; heads that arrive later reach those entities through headEntities.
        loadHeadImages(config);

        // Reset for each config; addSvgaLayer raises pendingSvgaLayers before each parse and sets
        // layerSetupFailed if a layer throws during setup.
        pendingSvgaLayers = 0;
        layerSetupFailed = false;
        ArrayList<Layer> layers = config.getLayers();
        // Layers that are neither SVGA nor VAP get no child view.
        for (int i = 0; i < layers.size(); i++) {
            Layer layer =  layers.get(i);
            if (layer instanceof SvgaLayer) {
                addSvgaLayer((SvgaLayer) layer, config);
            } else if (layer instanceof VapLayer) {
                addVapLayer((VapLayer) layer, config);
            }
        }
    }

    /**
     * pk头像加载
     */
    private void loadHeadImages(GJEffectResult config) {
        // Without mixInfo there are no heads to wait for, so both flags are set at once and any
        // pending start runs now.
        if (config.mixInfo == null) {
            fromHeadLoaded = true;
            toHeadLoaded = true;
            resumePending();
            return;
        }

        // 每次重新加载头像前，重置状态
        headEntities.clear();
        fromHeadLoaded = false;
        toHeadLoaded = false;

        // 先加载默认的，这样可以保证能拿到默认的bitmap
        defaultHeadBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.bg_head_default);

        // Each URL loads independently, and an empty URL counts as loaded with a null bitmap; with
        // both URLs empty, both flags are true before this method returns.
        if (!TextUtils.isEmpty(config.mixInfo.getFromHeadUrl())) {
            Glide.with(this).asBitmap().apply(new RequestOptions().circleCrop()).load(config.mixInfo.getFromHeadUrl()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    applyBitmap(resource, transition);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    fromHeadBitmap = null; // 始终置空
                    // A failed load still counts as done, so a bad URL does not block start, and
                    // SVGA slots keep the default image.
                    fromHeadLoaded = true;
                    resumePending();
                }

                public void applyBitmap(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // Stores the head and writes it into every entity that earlier parses already
                    // built, since those were created with the default image.
                    fromHeadBitmap = Bitmap.createBitmap(resource);
                    for (SVGADynamicEntity entity : headEntities) {
                        entity.setDynamicImage(fromHeadBitmap, "fromHeadPic");
                    }
                    fromHeadLoaded = true;
                    resumePending();
                }
            });
        } else {
            fromHeadBitmap = null;
            fromHeadLoaded = true;
            resumePending();
        }

        if (!TextUtils.isEmpty(config.mixInfo.getToHeadUrl())) {
            Glide.with(this).asBitmap().apply(new RequestOptions().circleCrop()).load(config.mixInfo.getToHeadUrl()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    applyBitmap(resource, transition);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    toHeadBitmap = null; // 始终置空
                    toHeadLoaded = true;
                    resumePending();
                }

                public void applyBitmap(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    toHeadBitmap = Bitmap.createBitmap(resource);
                    for (SVGADynamicEntity entity : headEntities) {
                        entity.setDynamicImage(toHeadBitmap, "toHeadPic");
                    }
                    toHeadLoaded = true;
                    resumePending();
                }
            });
        } else {
            toHeadBitmap = null;
            toHeadLoaded = true;
            resumePending();
        }
    }

    /**
     * 如果图片加载完成恢复调用start
     */
    private void resumePending() {
        // Cleared before start runs, so a start that again finds a head missing sets it afresh.
        // Example: the from head arrives first, start sees toHeadLoaded false and sets
        // pendingStart again, and the to-head callback then completes the start.
        if (pendingStart) {
            pendingStart = false;
            start(listener);
        }
    }

    /**
     * Builds one SVGAImageView sized from the layer's width and height and offset by margin[0]
     * left and margin[1] top, starts parsing its file, binds it to the layer and adds it as a
     * child. The drawable is attached only when the parse completes.
     */
    private void addSvgaLayer(final SvgaLayer configLayer, final GJEffectResult config) {
        try {
            SVGAImageView svgaImageView = new SVGAImageView(context);
            final LayoutParams lp = new LayoutParams(configLayer.getWidth(), configLayer.getHeight());
            lp.leftMargin = configLayer.getMargin()[0];
            lp.topMargin = configLayer.getMargin()[1];
            // The config-wide fitEnd flag overrides the layer's own scale code.
            if (config.isFitEnd()) {
                svgaImageView.setScaleType(ImageView.ScaleType.FIT_END);
            } else {
                applyScaleType(svgaImageView, configLayer.getScaleType());
            }
            svgaImageView.setCallback(new com.opensource.svgaplayer.SVGACallback() {
                @Override
                public void onPause() {

                }

                @Override
                public void onStep(int currentFrame, double percentage) {

                }

                @Override
                public void onFinished() {
                    // Any SVGA layer finishing reports the effect as ended to the current
                    // listener.
                    finishEffect();
                }

                @Override
                public void onRepeat() {

                }
            });

            // -1 loops forever; otherwise the animation plays once.
            svgaImageView.setLoops(config.isLoop() ? -1 : 1);
            // The path is built as config folder, layer folder and file name joined by the
            // separator, e.g. root/a/b.svga for folders root and a and file b.svga.
            final String filePath = config.getFolder() + File.separator + configLayer.getFolder() + File.separator + configLayer.getFileName();
            File file = new File(filePath);
            // A missing file throws here, before the counter is raised, so the catch marks setup
            // as failed and start ends the effect at once.
            FileInputStream inputStream = new FileInputStream(file);
            SVGAParser svgaParser = new SVGAParser(context);
            // Raised before decoding so the count covers the parses in flight; onComplete lowers
            // it, and the last completion triggers delayed rendering.
            pendingSvgaLayers++;
            svgaParser.decodeFromInputStream(inputStream, CacheKeyHelper.cacheKey(filePath), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                    // Lowered first, so the count stays correct even when the callback returns
                    // early because the Activity is finishing or destroyed.
                    pendingSvgaLayers--;
                    if (context == null
                            || (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()))) {
                        return;
                    }
                    com.opensource.svgaplayer.SVGADrawable svgaDrawable = null;
                    // With mixInfo, a dynamic entity fills named image and text slots; a head slot
                    // is filled only when its URL is set, using the default image until the real
                    // head exists.
                    if (config.mixInfo != null) {
                        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                        // release may have cleared the default, so it is decoded again here if
                        // needed.
                        if (defaultHeadBitmap == null) {
                            defaultHeadBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.bg_head_default);
                        }
                        if (!TextUtils.isEmpty(config.mixInfo.getFromHeadUrl())) {
                            dynamicEntity.setDynamicImage(null == fromHeadBitmap ? defaultHeadBitmap : fromHeadBitmap, "fromHeadPic");
                        }
                        if (!TextUtils.isEmpty(config.mixInfo.getToHeadUrl())) {
                            dynamicEntity.setDynamicImage(null == toHeadBitmap ? defaultHeadBitmap : toHeadBitmap, "toHeadPic");
                        }
                        if (!TextUtils.isEmpty(config.mixInfo.getGiftUrl())) {
                            dynamicEntity.setDynamicImage(config.mixInfo.getGiftUrl(), "giftPic");
                        }
                        if (!TextUtils.isEmpty(config.mixInfo.getFromNickname())) {
                            TextPaint textPaint = new TextPaint();
                            // A nickname size of zero or less falls back to 6 sp, passed through
                            // UiUtils.spToPx.
                            if (config.mixInfo.getNicknameSize() > 0) {
                                textPaint.setTextSize(UiUtils.spToPx(config.mixInfo.getNicknameSize()));
                            } else {
                                textPaint.setTextSize(UiUtils.spToPx(6));
                            }
                            // An unparseable colour string makes Color.parseColor throw, and the
                            // catch falls back to white.
                            if (!TextUtils.isEmpty(config.mixInfo.getNicknameColor())) {
                                try {
                                    textPaint.setColor(Color.parseColor(config.mixInfo.getNicknameColor()));
                                } catch (Exception e) {
                                    textPaint.setColor(Color.WHITE);
                                }
                            } else {
                                textPaint.setColor(Color.WHITE);
                            }
                            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                            dynamicEntity.setDynamicText(trimNickname(config.mixInfo.getFromNickname()), textPaint, "fromNickname");
                        }
                        if (!TextUtils.isEmpty(config.mixInfo.getToNickname())) {
                            TextPaint textPaint = new TextPaint();
                            // The receiving nickname always uses 6 sp white bold text; the
                            // configured size and colour apply only to the sending nickname.
                            textPaint.setTextSize(UiUtils.spToPx(6));
                            textPaint.setColor(Color.WHITE);
                            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                            dynamicEntity.setDynamicText(trimNickname(config.mixInfo.getToNickname()), textPaint, "toNickname");
                        }
                        // Kept so heads that load after this parse can still be written into this
                        // entity.
                        headEntities.add(dynamicEntity);
                        svgaDrawable = new com.opensource.svgaplayer.SVGADrawable(videoItem, dynamicEntity);
                    } else {
                        svgaDrawable = new com.opensource.svgaplayer.SVGADrawable(videoItem);
                    }
                    svgaImageView.setImageDrawable(svgaDrawable);
                    // In delayed mode start() does not render the layers, so they render here,
                    // once every SVGA drawable is set.
                    if (config.isDelayed() && pendingSvgaLayers == 0) {
                        // Example: two SVGA layers raise the count to 2; the first completion
                        // leaves 1 and renders nothing, and the second leaves 0 and renders every
                        // layer, VAP layers included, with the stored listener.
                        ArrayList<Layer> layers = config.getLayers();
                        for (Layer layer : layers) {
                            layer.render(listener);
                        }
                    }
                }

                @Override
                public void onError() {
                    // A parse failure ends the effect rather than leaving the listener waiting.
                    Log.i(LOG_TAG, "onError: svga parsing exception");
                    finishEffect();
                }
            }, true);
            // The view is bound and added right away; only its drawable waits for onComplete.
            configLayer.bindView(svgaImageView);
            this.addView(svgaImageView, lp);
        } catch (Exception e) {
            // Any setup exception is logged and recorded, so start reports onEffectEnd instead of
            // playing.
            Logger.info(LOG_TAG, e.getMessage());
            layerSetupFailed = true;
        }
    }

    private void finishEffect() {
        // Before start has stored a listener, finish events are dropped.
        if (listener != null) {
            listener.onEffectEnd();
        }
    }

    /**
     * Adds a full-size VapAnimView that starts INVISIBLE and is configured with the file path and
     * the config's mixInfo; the VapLayer receives the head bitmaps later, in start.
     */
    private void addVapLayer(VapLayer configLayer, final GJEffectResult config) {
        VapAnimView vapAnimView = new VapAnimView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        try {
            String filePath = config.getFolder() + File.separator + configLayer.getFolder() + File.separator + configLayer.getFileName();
            vapAnimView.setFilePath(filePath);
            vapAnimView.setAnimMixInfo(config.mixInfo);
            vapAnimView.setVisibility(View.INVISIBLE);

            vapAnimView.setVisibility(View.INVISIBLE);
            configLayer.bindView(vapAnimView);
            this.addView(vapAnimView, lp);
        } catch (Exception e) {
            // Setup errors here are only logged; layerSetupFailed is not set for VAP layers.
            Logger.info(LOG_TAG, "addVapLayer ---- " + e.getMessage());
        }
    }

    private String trimNickname(String nickname) {
        // Keeps at most the first five chars, e.g. "abcdefg" becomes "abcde"; null, empty or
        // shorter names pass through unchanged.
        if (!TextUtils.isEmpty(nickname) && nickname.length() > 5) {
            return nickname.substring(0, 5);
        }
        return nickname;
    }

    private void applyScaleType(ImageView imageView, int id) {
        // Maps scale codes 0 to 7 onto ImageView scale types in order from MATRIX to
        // CENTER_INSIDE; -1 or any other value leaves the view's scale type untouched.
        if (id == -1) {
            return;
        }
        switch (id) {
            case 0:
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                break;
            case 1:
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            case 2:
                imageView.setScaleType(ImageView.ScaleType.FIT_START);
                break;
            case 3:
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
            case 4:
                imageView.setScaleType(ImageView.ScaleType.FIT_END);
                break;
            case 5:
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                break;
            case 6:
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            case 7:
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                break;
        }
    }

    /**
     * 配置
     */
    public void setConfig(GJEffectResult config) {
        // Null is rejected before anything changes; otherwise the config is stored and applied at
        // once, adding its child views.
        if (config == null) {
            throw new NullPointerException("EffectConfig can not be null ");
        }
        this.config = config;
        applyConfig(config);
    }

    /**
     * 启动
     */
    public void start(final EffectListener listener) {

        // Without a config, start returns at once and does not store the listener.
        if (this.config == null) {
            return;
        }
        this.listener = listener;

        // The listener must be non-null here and on every later path that reports onEffectEnd.
        if (layerSetupFailed) {
            listener.onEffectEnd();
            return;
        }

        // The listener is already stored, so resumePending can repeat this call with it once both
        // heads finish.
        if (!toHeadLoaded || !fromHeadLoaded) {
            pendingStart = true;
            return;
        }

        try {
            // Immediate mode: every animator targets and runs on this view, then each layer
            // renders.
            if (!this.config.isDelayed()) {
                ArrayList<Animator> animators = this.config.getAnimators();
                for (Animator animator : animators) {
                    animator.setTarget(this);
                    animator.start();
                }

                ArrayList<Layer> layers = this.config.getLayers();
                // With no layers there is nothing to play, so the effect ends at once, after the
                // animators have started.
                if (layers.isEmpty()) {
                    listener.onEffectEnd();
                    return;
                }
                for (Layer layer : layers) {
                    // Both head loads are done by now, so VAP layers get the final bitmaps (null
                    // for empty or failed URLs) plus the default image.
                    if (layer instanceof VapLayer) {
                        ((VapLayer)layer).setFromBitmap(fromHeadBitmap);

                        ((VapLayer)layer).setToBitmap(toHeadBitmap);

                        ((VapLayer)layer).setDefaultBitmap(defaultHeadBitmap);
                    }
                    layer.render(listener);
                }
            } else {
                // Delayed mode only targets the animators and does not start them; layers render
                // from the last SVGA onComplete.
                ArrayList<Animator> animators = this.config.getAnimators();
                for (Animator animator : animators) {
                    animator.setTarget(this);
                }
            }
        } catch (Exception e) {
            // Any exception while starting animators or rendering ends the effect for the
            // listener.
            listener.onEffectEnd();
        }

    }

    public void release() {
        // Head state is cleared even without a config; layers are released only when a config is
        // set, and dropping it makes start return at once until setConfig is called again.
        fromHeadBitmap = null;
        toHeadBitmap = null;
        defaultHeadBitmap = null;
        fromHeadLoaded = false;
        toHeadLoaded = false;
        pendingStart = false;

        if (this.config == null) {
            return;
        }
        ArrayList<Layer> layers = this.config.getLayers();
        for (Layer layer : layers) {
            layer.release();
        }
        this.config = null;
    }
}
