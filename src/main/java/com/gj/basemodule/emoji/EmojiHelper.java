package com.gj.basemodule.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;

import com.gj.rong.emoji.FaceSelectHelper;

/**
 * The emoji panel of the live room's input: the same pages of emoji as the chat's
 * {@link FaceSelectHelper}, reporting a picked emoji and the delete key to a {@link Callback}.
 */
public class EmojiHelper extends FaceSelectHelper {

    public interface Callback {
        void onEmojiSelected(SpannableString emoji);

        void onDelete();
    }

    public EmojiHelper(Context context, View panel) {
        super(context, panel);
    }

    public void setCallback(final Callback callback) {
        if (callback == null) {
            setOnEmojiActionListener(null);
            return;
        }
        setOnEmojiActionListener(new FaceSelectListener() {
            @Override
            public void onEmojiSent(SpannableString string) {
                callback.onEmojiSelected(string);
            }

            @Override
            public void onDelete() {
                callback.onDelete();
            }
        });
    }
}
