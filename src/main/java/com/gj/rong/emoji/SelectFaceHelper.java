/*
 * Lets callers pass a FaceSelectListener of this class, which is wrapped in the parent's own
 * listener type, also named FaceSelectListener.
 */
package com.gj.rong.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;

/**
 * The emoji panel for inputs that take a FaceSelectListener of their own.
 */
public class SelectFaceHelper extends FaceSelectHelper {

    public SelectFaceHelper(Context context, View view) {
        super(context, view);
    }

    public void setFaceSelectListener(FaceSelectListener listener) {
        // A null listener clears the parent's listener; otherwise a sent emoji goes to
        // onFaceSelected and the delete key to onFaceDeleted.
        setOnEmojiActionListener(listener == null ? null : new FaceSelectHelper.FaceSelectListener() {
            @Override
            public void onEmojiSent(SpannableString string) {
                listener.onFaceSelected(string);
            }

            @Override
            public void onDelete() {
                listener.onFaceDeleted();
            }
        });
    }

    public interface FaceSelectListener {
        void onFaceSelected(SpannableString emoji);

        void onFaceDeleted();
    }
}
