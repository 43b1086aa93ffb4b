/*
 * Width and height pair, read through getters and passed to Glide as the requested size.
 */
package tv.zenlemex.core.image.request;

/**
 * 图片大小封装
 */

public class ImageSize {
    /**
     * Marks a dimension as not set; ImageRequest.width and height keep the other side, or use this
     * when no size exists yet.
     */
    public static final int UNSET = Integer.MIN_VALUE;

    int width;
    int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
