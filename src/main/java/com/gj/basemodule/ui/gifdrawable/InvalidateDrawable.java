package com.gj.basemodule.ui.gifdrawable;

/**
 * A drawable inside a text span that redraws its text view when its content changes (an animated
 * GIF frame, a picture that finished loading).
 */
public interface InvalidateDrawable {
}
