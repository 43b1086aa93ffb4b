package com.gj.basemodule.model;

import androidx.annotation.NonNull;

import java.io.File;

import tv.zenlemex.core.resource.ResourceInfo;
import tv.zenlemex.core.util.UiUtils;

/**
 * The beauty (sense) resource package the server names: where to download it and its MD5. It is
 * kept under the app's files in "sense".
 */
public class SenseModel implements ResourceInfo {
    public String url;
    public String md5;

    @NonNull
    @Override
    public String getUrl() {
        return url == null ? "" : url;
    }

    @NonNull
    @Override
    public String getMd5() {
        return md5 == null ? "" : md5;
    }

    @NonNull
    @Override
    public String getDir() {
        return new File(UiUtils.getContext().getFilesDir(), "sense").getAbsolutePath();
    }
}
