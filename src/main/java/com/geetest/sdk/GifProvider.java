package com.geetest.sdk;

import com.llanyu.yll.R;

/** The picture of the waiting dialog. */
public class GifProvider {
    public int getGifResource() {
        return R.drawable.gt3_wait_loading;
    }
}
