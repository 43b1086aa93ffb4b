/*
 * Width and height pair; UNSPECIFIED equals Integer.MIN_VALUE and is passed where a load has no
 * fixed size.
 */
package com.gj.basemodule.image;

public class ImageSize {
    public static final int UNSPECIFIED = -2147483648;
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
