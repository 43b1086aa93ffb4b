/*
 * Declares a span type exposing an InvalidateDrawable through one getter.
 */
package com.gj.basemodule.ui.gifdrawable;

public interface RefreshSpan {

    InvalidateDrawable getInvalidateDrawable();
}
