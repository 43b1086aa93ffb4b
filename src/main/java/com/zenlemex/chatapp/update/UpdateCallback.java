/*
 * Abstract hooks for an app update. Subclasses supply the download URL and the forced-update flag,
 * and receive start, progress, completion, error, cancel and dismiss events. Only cancel and
 * dismiss have default empty bodies.
 */
package com.zenlemex.chatapp.update;

import java.io.File;

public abstract class UpdateCallback {

    //下载的apk资源地址
    protected abstract String getDownloadUrl();

    //是否强制更新
    protected abstract boolean isForceUpdate();

    //下载开始的回调
    protected abstract void onStart();

    //当前下载的进度
    protected abstract void onProgress(int progress);

    //下载完成的回调
    protected abstract void onDownloadComplete(File path);

    //出现错误的时候的回调
    protected abstract void onError(int errCode);

    //取消时的回调
    protected void onCancel() {

    }

    //关闭时的回调
    protected void onDismiss() {

    }

}
