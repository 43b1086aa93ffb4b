/* Stand-in for the Ocean Engine (Bytedance) app-conversion SDK (com.bytedance.ads.convert): it reports to its maker's ad cloud, which can't be had here; nothing is reported. Own code, only the members the app calls. */
package com.bytedance.ads.convert;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ads.convert.config.BDConvertConfig;

public class BDConvert {
    public static final BDConvert INSTANCE = new BDConvert();
    private BDConvertConfig config;

    public void init(Context context, BDConvertConfig config, Activity activity) {
        this.config = config;
    }
}
