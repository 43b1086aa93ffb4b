/*
 * Process-wide singleton that holds the ImageEngine and passes ImageRequest work to it. newRequest
 * creates a builder, and the request's into and get call back into display and fetch, which hand
 * the request's options to the engine. setEngine must run first; until then display and fetch
 * throw NullPointerException.
 */
package tv.zenlemex.core.image;

import android.content.Context;

import tv.zenlemex.core.image.engine.ImageEngine;

/**
 * 图片加载管理类
 * <p>
 * 1）类初始化，注册实现类
 * <pre>
 *      ImageManager.getInstance().setEngine(engine);
 * </pre>
 * <p>
 * 2）发起图片加载，并显示到ImageView
 * <pre>
 *      ImageManager.getInstance().newRequest()
 *                           .setModel("http://www.netbian.com/uploads/allimg/180426/232358-152489983873dc.jpg")
 *                           .setPlaceholderRes(R.drawable.loading)
 *                           .setErrorRes(R.drawable.loading)
 *                           .into(activity, imageView);
 * </pre>
 */

public class ImageManager {
    private static ImageManager instance;
    private ImageEngine engine;

    /**
     * Double-checked creation: the outer check skips the lock once an instance exists, and the
     * inner check keeps two racing threads from each creating one.
     */
    public static ImageManager getInstance() {
        if (instance == null) {
            synchronized (ImageManager.class) {
                if (instance == null) {
                    instance = new ImageManager();
                }
            }
        }
        return instance;
    }

    public void setEngine(ImageEngine factory) {
        // Rejects null so a missing engine fails here rather than at load time; a later call
        // replaces the engine.
        if (factory == null) throw new NullPointerException("factory == null");
        this.engine = factory;
    }


    public static ImageManager instance() {
        return getInstance();
    }

    public ImageRequest newRequest() {
        return new ImageRequest();
    }

    /**
     * Blocks on the engine's synchronous fetch; any engine failure propagates to the caller.
     */
    Object fetch(Context context, ImageRequest imageRequest) throws Exception {
        if (engine == null) {
            throw new NullPointerException("factory == null");
        }
        return engine.fetch(context, imageRequest.getOptions());
    }

    void display(Context context, ImageRequest imageRequest) {
        if (engine == null) {
            throw new NullPointerException("factory == null");
        }
        engine.load(context, imageRequest.getOptions());
    }


}
