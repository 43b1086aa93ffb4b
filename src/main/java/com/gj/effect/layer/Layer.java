package com.gj.effect.layer;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import com.gj.effect.EffectListener;
import com.gj.effect.GJEffectListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One layer of an effect: a file played in its own view, with its size and margins (given in dp
 * in the effect's config and kept in px here) and how it is scaled.
 */
public abstract class Layer<V extends View> implements EffectLayer {
    protected final Context context;
    protected V animView;
    protected boolean hideOnEnd;
    private int width;
    private int height;
    private final int[] margin = new int[2];
    private int scaleType = -1;
    private String fileName;
    private int layerType;

    public Layer(Context context) {
        this.context = context;
    }

    /**
     * Reads the layer's entry of the config: "fileName", "width", "height" (dp, -1 to fill),
     * "margin" ([left, top] in dp), "scaleType" (0 to 7, -1 default), "hideOnEnd" and "layerType" (0 default).
     */
    public void fromJson(JSONObject json) {
        fileName = json.optString("fileName", null);
        width = dpToPx(json.optInt("width", -1));
        height = dpToPx(json.optInt("height", -1));
        JSONArray m = json.optJSONArray("margin");
        if (m != null) {
            margin[0] = dpToPx(m.optInt(0, 0));
            margin[1] = dpToPx(m.optInt(1, 0));
        }
        scaleType = json.optInt("scaleType", -1);
        hideOnEnd = json.optBoolean("hideOnEnd", true);
        layerType = json.optInt("layerType", 0);
    }

    @Override
    public int getLayerType() {
        return layerType;
    }

    private int dpToPx(int dp) {
        if (dp <= 0 || context == null) {
            return dp;
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public void bindView(V view) {
        this.animView = view;
    }

    /**
     * Plays the layer; its start and end are passed on to the effect's listener.
     */
    public void render(final EffectListener listener) {
        startAnimator(new GJEffectListener() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onEffectStart();
                }
            }

            @Override
            public void onEnd() {
                if (listener != null) {
                    listener.onEffectEnd();
                }
            }
        });
    }

    public void release() {
        cancelAnimator();
        animView = null;
    }

    protected abstract void startAnimator(GJEffectListener listener);

    protected abstract void cancelAnimator();

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int[] getMargin() {
        return margin;
    }

    public int getScaleType() {
        return scaleType;
    }

    public String getFileName() {
        return fileName;
    }
}
