/*
 * A TextureView that plays one local video file on a loop. setVideoPath only installs a
 * surface-texture listener. When the texture becomes available, the listener builds the
 * MediaPlayer, gives it the file and a Surface, and prepares it. When the texture is destroyed,
 * the player is stopped and released along with the Surface. Outside that window mediaPlayer is
 * null, so start, pause and seekTo do nothing and isPlaying reports false. Once the video size is
 * known, a transform matrix fits landscape video inside the view and scales portrait or square
 * video to cover it.
 */
package com.zenlemex.chatapp.dynamic.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.File;

public class VideoPlayer extends TextureView {

    /**
     * Wraps the view's SurfaceTexture for the player; it exists only between texture creation and
     * destruction.
     */
    private Surface surface;
    private MediaPlayer mediaPlayer;

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * The path is used only when the texture later becomes available, and each call replaces the
     * previous listener.
     */
    public void setVideoPath(final String path) {
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                surface = new Surface(surfaceTexture);
                try {
                    File file = new File(path);
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(file.getAbsolutePath());
                    mediaPlayer.setSurface(surface);
                    mediaPlayer.setOnPreparedListener(this::onPrepared);
                    mediaPlayer.setOnVideoSizeChangedListener(this::onVideoSizeChanged);
                    // Preparation is synchronous here; any setup error is printed and not
                    // rethrown.
                    mediaPlayer.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Looping is set before starting, so the video restarts at its end until it is paused
            // or released.
            private void onPrepared(MediaPlayer mp) {
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
            }

            private void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // A wider-than-tall frame is fitted inside the view; a portrait or square frame is
                // scaled to cover it, with the overflow cropped.
                if (mp.getVideoWidth() > mp.getVideoHeight()) {
                    applyCenterInside(mp.getVideoWidth(), mp.getVideoHeight());
                } else {
                    applyCenterCrop(mp.getVideoWidth(), mp.getVideoHeight());
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                if (VideoPlayer.this.surface != null) {
                    VideoPlayer.this.surface.release();
                }
                VideoPlayer.this.surface = null;
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                // Returning true tells the TextureView it may release the SurfaceTexture, since
                // nothing renders into it after this point.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });
    }

    /**
     * The TextureView stretches the frame to the view. preScale undoes that to the video's own
     * size, preTranslate centres it, and postScale by the larger ratio about the view centre makes
     * it cover the view. Example: a 720x720 video in a 1080x1920 view gives sx 1.5 and sy about
     * 2.67, so the frame becomes about 1920x1920, centred, with about 420 px cut from each side.
     */
    private void applyCenterCrop(float videoWidth, float videoHeight) {
        float sx = getWidth() / videoWidth;
        float sy = getHeight() / videoHeight;
        float maxScale = Math.max(sx, sy);
        Matrix matrix = new Matrix();
        matrix.preTranslate((getWidth() - videoWidth) / 2, (getHeight() - videoHeight) / 2);
        matrix.preScale(videoWidth / getWidth(), videoHeight / getHeight());
        matrix.postScale(maxScale, maxScale, getWidth() / 2F, getHeight() / 2F);
        setTransform(matrix);
        postInvalidate();
    }

    private void applyCenterInside(float videoWidth, float videoHeight) {
        float sx = getWidth() / videoWidth;
        float sy = getHeight() / videoHeight;
        Matrix matrix = new Matrix();
        matrix.preTranslate((getWidth() - videoWidth) / 2, (getHeight() - videoHeight) / 2);
        matrix.preScale(videoWidth / getWidth(), videoHeight / getHeight());
        // The smaller ratio makes the whole frame fit. Example: a 1280x720 video in a 1080x1920
        // view gives sx 0.84 and sy 2.67, so sx is used and the frame becomes 1080x607.5, centred
        // vertically.
        if (sx >= sy) {
            matrix.postScale(sy, sy, getWidth() / 2F, getHeight() / 2F);
        } else {
            matrix.postScale(sx, sx, getWidth() / 2F, getHeight() / 2F);
        }
        setTransform(matrix);
        postInvalidate();
    }

    /**
     * Seeks only while playing, so a paused player ignores the call; the position is in
     * milliseconds and is narrowed to int.
     */
    public void seekTo(long progress) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.seekTo((int) progress);
        }
    }
}
