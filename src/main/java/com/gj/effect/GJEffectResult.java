package com.gj.effect;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.TypedValue;

import com.gj.effect.layer.Layer;
import com.gj.effect.layer.SvgaLayer;
import com.gj.effect.layer.VapLayer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * A loaded effect: the folder it was unpacked to and its config ("config.json" there): the size
 * and top margin of the effect view (dp), whether it loops, whether SVGA layers are fitted to the
 * bottom, whether the layers wait for the SVGA movie before they play ("delayed"), its layers
 * ("svga" or "vap", each with its own folder and file) and the animators of the whole view.
 */
public class GJEffectResult {
    public static final String CONFIG_FILE = "config.json";
    private static final int DEFAULT_DURATION = 5000;

    private String folder;
    private int width;
    private int height;
    private int topMargin;
    private boolean loop;
    private boolean fitEnd;
    private boolean delayed;
    private int duration;
    private final ArrayList<Layer> layers = new ArrayList<>();
    private final ArrayList<Animator> animators = new ArrayList<>();

    /**
     * The people shown in the effect; null when it shows none.
     */
    public AnimMixInfo mixInfo;

    /**
     * Reads the config of the effect unpacked in folder. extra is the caller's tag of the request
     * and does not change the effect.
     */
    public static GJEffectResult parse(Context context, String folder, String extra) throws Exception {
        File configFile = new File(folder, CONFIG_FILE);
        String text;
        try (InputStream in = new FileInputStream(configFile)) {
            byte[] data = new byte[(int) configFile.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            text = new String(data, 0, off, StandardCharsets.UTF_8);
        }
        JSONObject json = new JSONObject(text);
        GJEffectResult result = new GJEffectResult();
        result.folder = folder;
        result.width = dpToPx(context, json.optInt("width", -1));
        result.height = dpToPx(context, json.optInt("height", -1));
        result.topMargin = dpToPx(context, json.optInt("topMargin", 0));
        result.loop = json.optBoolean("loop", false);
        result.fitEnd = json.optBoolean("fitEnd", false);
        result.delayed = json.optBoolean("delayed", false);
        result.duration = json.optInt("duration", 0);

        JSONArray layers = json.optJSONArray("layers");
        if (layers != null) {
            for (int i = 0; i < layers.length(); i++) {
                JSONObject item = layers.getJSONObject(i);
                String type = item.optString("type", "svga");
                Layer layer;
                if ("vap".equals(type)) {
                    layer = new VapLayer(context);
                } else if ("svga".equals(type)) {
                    layer = new SvgaLayer(context);
                } else {
                    throw new IllegalArgumentException("Unknown layer type: " + type);
                }
                layer.fromJson(item);
                result.layers.add(layer);
            }
        }

        JSONArray animators = json.optJSONArray("animators");
        if (animators != null) {
            for (int i = 0; i < animators.length(); i++) {
                JSONObject item = animators.getJSONObject(i);
                JSONArray values = item.getJSONArray("values");
                float[] floats = new float[values.length()];
                for (int j = 0; j < floats.length; j++) {
                    floats[j] = (float) values.getDouble(j);
                }
                ObjectAnimator animator = new ObjectAnimator();
                animator.setPropertyName(item.getString("property"));
                animator.setFloatValues(floats);
                animator.setDuration(item.optLong("duration", 300));
                animator.setStartDelay(item.optLong("startDelay", 0));
                result.animators.add(animator);
            }
        }
        return result;
    }

    private static int dpToPx(Context context, int dp) {
        if (dp <= 0) {
            return dp;
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public String getFolder() {
        return folder;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public boolean isLoop() {
        return loop;
    }

    public boolean isFitEnd() {
        return fitEnd;
    }

    public boolean isDelayed() {
        return delayed;
    }

    /**
     * How long the effect plays, in ms: the config's "duration", else the end of its last
     * animator, else 5 s.
     */
    public int getDuration() {
        if (duration > 0) {
            return duration;
        }
        long end = 0;
        for (Animator animator : animators) {
            end = Math.max(end, animator.getStartDelay() + animator.getDuration());
        }
        return end > 0 ? (int) end : DEFAULT_DURATION;
    }

    public ArrayList<Layer> getLayers() {
        return layers;
    }

    public ArrayList<Animator> getAnimators() {
        return animators;
    }
}
