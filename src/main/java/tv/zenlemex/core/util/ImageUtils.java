package tv.zenlemex.core.util;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.util.Locale;

public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Whether the path names an image by its extension.
     */
    public static boolean isImageFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String lower = path.toLowerCase(Locale.ROOT);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".webp") || lower.endsWith(".gif") || lower.endsWith(".bmp")
                || lower.endsWith(".heic");
    }

    /**
     * Whether the file is an image: its bounds can be decoded, or failing that its extension says
     * so.
     */
    public static boolean isImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return (options.outWidth > 0 && options.outHeight > 0) || isImageFile(path);
    }
}
