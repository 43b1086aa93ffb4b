/*
 * Declares an empty public class with no fields or methods.
 */
package com.gj.basemodule.ui.gifdrawable;

public class GifPlaceholder {
}
