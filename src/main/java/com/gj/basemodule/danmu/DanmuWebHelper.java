package com.gj.basemodule.danmu;

import android.content.Context;

/**
 * Opens a web page of the app (such as the backpack pages a message links to) in the app's web screen.
 */
public class DanmuWebHelper {

    public static void open(Context context, String url) {
        UrlNavigator.actionStart(context, url);
    }
}
