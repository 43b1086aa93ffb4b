/*
 * Declares an empty marker interface that has no methods.
 */
package com.gj.basemodule.ui.gifdrawable;

public interface IntegratedSpan {
}
