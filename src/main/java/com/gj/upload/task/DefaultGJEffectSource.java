/*
 * Downloads the resource named by a key into the given file path and reports the result to a
 * DownloadListener. The target file is first deleted and recreated. ApiClient's download stream
 * then passes through ResultTransformer, and the emitted item is cast to File and its absolute
 * path handed to onSuccess. Any failure, including one from resetting the file, goes to onError
 * along with the original key and from value. Progress callbacks are not called from here.
 */
package com.gj.upload.task;

import com.gj.effect.util.EffectFileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.rx.ResultTransformer;

import java.io.File;

public class DefaultGJEffectSource implements GJEffectSource {


    @Override
    public void upload(final String key, String path, final DownloadListener listener, final int from) {
        // No scheduler is set in this chain, so the file reset in map runs on the calling thread
        // as soon as subscribe is invoked.
        Observable.just(path).map(filePath -> {
            return recreateFile(filePath);
        }).flatMap(savePath -> {
            return downloadFile(key, savePath);
        }).compose(new ResultTransformer()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                // Expects each emitted item to be a File; any other type throws ClassCastException
                // here.
                handleFile((File) o);
            }

            public void handleFile(File file) {
                listener.onSuccess(file.getAbsolutePath());
            }

            @Override
            public void onError(Throwable e) {
                listener.onError(e, key, from);
            }

            @Override
            public void onComplete() {

            }
        });


    }

    private static String recreateFile(String filePath) throws Exception {
        // Removes any earlier file at this path before the download writes to it. An exception
        // thrown here ends the chain in onError.
        EffectFileUtils.deleteFile(filePath);
        EffectFileUtils.createFile(filePath);
        return filePath;
    }

    /**
     * Downloads the resource named by key into the file at path.
     */
    private static ObservableSource downloadFile(String key, String path) throws Exception {
        return ApiClient.getInstance().download(key, new File(path));
    }


}
