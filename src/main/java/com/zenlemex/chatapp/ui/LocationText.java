/*
 * A TextView that hides itself whenever its text is set to null or empty and shows itself
 * otherwise, so callers never toggle visibility separately.
 */
package com.zenlemex.chatapp.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class LocationText extends TextView {

    public LocationText(Context context) {
        super(context);
    }

    public LocationText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocationText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // TextUtils.isEmpty treats null and a zero-length string alike, so both hide the view,
        // while a string of spaces still shows it.
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        super.setText(text, type);
    }
}
