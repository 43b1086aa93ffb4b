/*
 * Configures Glide at startup: applyOptions makes every ViewTarget keep its request under the
 * fixed view tag id glide_tag_id, which leaves the view's plain setTag slot for other code;
 * registerComponents registers nothing.
 */
package com.lormedex.calridex.imageloader.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;

import tv.zenlemex.core.R;

/**
 * Glide 配置：指定 ViewTarget 使用的 tag id。
 */
public class MyGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        ViewTarget.setTagId(R.id.glide_tag_id);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
    }
}
