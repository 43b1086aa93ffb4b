/*
 * Shows video in the TextureView scaled to cover the whole view at the video's own aspect ratio,
 * centred so any overflow is cropped evenly from opposite sides. setVideoSize stores the video's
 * pixel size and at once rebuilds the transform from the view's current width and height.
 */
package cn.lormedex.calridex.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * 拉伸充满容器居中裁切TextureView
 */
public class CenterCropTextureView extends TextureView {


    private int videoWidth, videoHeight;

    public CenterCropTextureView(Context context) {
        this(context, null);
    }

    public CenterCropTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
        updateTransform();
    }

    private void updateTransform() {
        int width = getWidth();
        int height = getHeight();
        // Cover factor is the larger axis ratio. For example, a 1080x1920 view with 1920x1080
        // video gives max(0.5625, 1.778) = 1.778, so the video grows to about 3413x1920 and its
        // left and right edges are cut.
        float scale = Math.max(width * 1.0f / videoWidth, height * 1.0f / videoHeight);
        Matrix matrix = new Matrix();
        matrix.preTranslate((getWidth() - videoWidth) / 2f,
                (getHeight() - videoHeight) / 2f);
        // This pre-scale acts first and shrinks the view-sized frame to the video's pixel size.
        // The translation then centres it, and the post-scale enlarges it about the view centre.
        matrix.preScale(1.0f * videoWidth / getWidth(), 1.0f * videoHeight / getHeight());
        matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);

        setTransform(matrix);
    }
    
}
