package com.gj.basemodule;

/**
 * The heart-recommend dialog, waiting in the main screen's dialog queue.
 */
public final class HeartRecommendDialogItem {
}
