package com.gj.im.listener;

import com.tencent.imsdk.v2.V2TIMCallback;

/**
 * The result of signing in to the IM.
 */
public interface LoginCallback extends V2TIMCallback {
}
