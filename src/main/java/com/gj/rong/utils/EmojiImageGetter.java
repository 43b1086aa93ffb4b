package com.gj.rong.utils;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads the pictures of &lt;img&gt; tags in chat text, at most maxSize pixels on a side. Without a
 * text view (a summary) they stay empty placeholders.
 */
public class EmojiImageGetter implements Html.ImageGetter {
    @Nullable
    private final TextView textView;
    private final int maxSize;

    public EmojiImageGetter(@Nullable TextView textView, int maxSize) {
        this.textView = textView;
        this.maxSize = maxSize;
    }

    @Override
    public Drawable getDrawable(String source) {
        LevelListDrawable holder = new LevelListDrawable();
        Drawable empty = new ColorDrawable(0x00000000);
        holder.addLevel(0, 0, empty);
        holder.setBounds(0, 0, maxSize / 4, maxSize / 4);
        if (textView != null && source != null) {
            Glide.with(textView).load(source).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    int w = Math.min(resource.getIntrinsicWidth(), maxSize);
                    int h = Math.min(resource.getIntrinsicHeight(), maxSize);
                    holder.addLevel(1, 1, resource);
                    holder.setBounds(0, 0, w, h);
                    holder.setLevel(1);
                    textView.setText(textView.getText());
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }
        return holder;
    }
}
