package com.gj.basemodule.select_photo;

import android.widget.ImageView;

import com.gj.basemodule.image.ImageLoaderFacade;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;

/**
 * The album's thumbnail loader: images and video frames go through the app's image loader.
 */
public class AlbumLoaderImpl implements AlbumLoader {

    @Override
    public void load(ImageView imageView, AlbumFile albumFile) {
        load(imageView, albumFile.getPath());
    }

    @Override
    public void load(ImageView imageView, String url) {
        ImageLoaderFacade.getInstance().load(imageView.getContext(), imageView, url);
    }
}
