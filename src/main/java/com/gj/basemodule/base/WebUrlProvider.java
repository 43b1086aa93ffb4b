package com.gj.basemodule.base;

import org.jetbrains.annotations.Nullable;

/**
 * <p> Title: WebUrlProvider </p>
 */
public interface WebUrlProvider {
   /**
    * May return null when there is no URL.
    */
   @Nullable
   String getWebUrl();
}
