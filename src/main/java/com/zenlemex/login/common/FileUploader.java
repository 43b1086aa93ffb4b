/*
 * Implements GJEffectSource.upload by downloading uri into filePath. The target file is deleted
 * and recreated first, then ApiClient downloads into it and the result passes through
 * ResultTransformer. The callback receives the absolute path on success, or the error with the uri
 * and errorCode on failure. No scheduler is set here.
 */
package com.zenlemex.login.common;

import io.reactivex.Observer;
import io.reactivex.Observable;

import com.gj.effect.util.EffectFileUtils;
import com.gj.upload.task.DownloadListener;
import com.gj.upload.task.GJEffectSource;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.rx.ResultTransformer;

import java.io.File;

public class FileUploader implements GJEffectSource {

    @Override
    public void upload(String uri, String filePath, DownloadListener callback, final int errorCode) {
        Observable.just(filePath)
                .map(s -> {
                    // The path is cleared and created empty before the download writes to it; an
                    // exception here goes to onFailure.
                    EffectFileUtils.deleteFile(s);
                    EffectFileUtils.createFile(s);
                    return s;
                })
                .flatMap(s -> ApiClient.getInstance().download(uri, new File(s)))
                .compose(new ResultTransformer())
                .subscribe(new Observer<File>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onNext(File file) {
                        // Reports the absolute path of the emitted File, not the filePath string
                        // that was passed in.
                        callback.onSuccess(file.getAbsolutePath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // errorCode is passed back unchanged, together with the failing uri.
                        callback.onError(e, uri, errorCode);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
