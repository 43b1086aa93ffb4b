/*
 * Checks ImageManager requests run by a GlideEngine. into() sets the placeholder at once and later
 * swaps in the loaded picture, or the error drawable when the file does not exist. get() with
 * request type 1, called off the main thread, yields a Bitmap. The helpers supply the pieces:
 * picture writes an 8×8 one-colour PNG to the cache, laidOut gives a view a fixed size, and
 * waitForChange polls until the drawable changes.
 */
package tv.zenlemex.core.image;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.zenlemex.core.image.engine.GlideEngine;

/**
 * Job: image loading through ImageManager and GlideEngine puts the placeholder into the view at
 * once, then the image (or the error picture when it can't be loaded).
 */
@RunWith(RobolectricTestRunner.class)
public class GlideEngineTest {

    /**
     * Tries up to 200 times, 25 ms apart (about 5 s), idling the main looper so results posted
     * there are applied. On timeout it returns the unchanged drawable, which the callers'
     * assertNotSame then rejects.
     */
    private static Drawable waitForChange(ImageView view, Drawable from) throws InterruptedException {
        for (int i = 0; i < 200 && view.getDrawable() == from; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return view.getDrawable();
    }

    /**
     * Glide waits for a target view to have a size before loading; fixed 64×64 params and bounds
     * give it one at once.
     */
    private static ImageView laidOut(ImageView view) {
        view.setLayoutParams(new android.view.ViewGroup.LayoutParams(64, 64));
        view.layout(0, 0, 64, 64);
        return view;
    }

    /** A PNG of one colour in the app's cache. */
    private static File picture(Application app, String name, int color) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void placeholderThenImageOrError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The engine is set in each test, so neither test depends on the other having run first.
        ImageManager.getInstance().setEngine(new GlideEngine());

        File file = picture(app, "picture.png", Color.RED);

        ImageView view = laidOut(new ImageView(app));
        ImageManager.getInstance().newRequest()
                .setPlaceholderRes(android.R.drawable.ic_menu_gallery)
                .setErrorRes(android.R.drawable.ic_delete)
                .setModel(file)
                .into(app, view);
        // This is read before the looper is idled, so a non-null drawable shows that the
        // placeholder is set synchronously inside into().
        Drawable placeholder = view.getDrawable();
        assertNotNull(placeholder);
        Drawable loaded = waitForChange(view, placeholder);
        assertNotSame(placeholder, loaded);

        // none.png is never written, so this load fails and should end on the error drawable.
        ImageView missing = laidOut(new ImageView(app));
        ImageManager.getInstance().newRequest()
                .setPlaceholderRes(android.R.drawable.ic_menu_gallery)
                .setErrorRes(android.R.drawable.ic_delete)
                .setModel(new File(app.getCacheDir(), "none.png"))
                .into(app, missing);
        Drawable first = missing.getDrawable();
        assertNotNull(first);
        Drawable error = waitForChange(missing, first);
        assertNotSame(first, error);
        // A change could also be to null; this rules that out.
        assertTrue(error != null);
    }

    @Test
    public void aBitmapRequestFetchesABitmap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImageManager.getInstance().setEngine(new GlideEngine());
        File file = picture(app, "bitmap.png", Color.BLUE);

        // fetched off the main thread, as get requires
        AtomicReference<Object> result = new AtomicReference<>();
        Thread fetch = new Thread(() -> {
            try {
                // Any exception is stored in result instead of a Bitmap, so the assertion message
                // below shows what went wrong.
                result.set(ImageManager.getInstance().newRequest().setModel(file).setRequestType(1).get(app));
            } catch (Exception e) {
                result.set(e);
            }
        });
        fetch.start();
        // Joins in 25 ms slices for up to about 5 s, idling the main looper between slices so any
        // work the fetch posts there can run.
        for (int i = 0; i < 200 && fetch.isAlive(); i++) {
            fetch.join(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(String.valueOf(result.get()), result.get() instanceof Bitmap);
    }
}
