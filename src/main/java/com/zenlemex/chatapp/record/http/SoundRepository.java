/*
 * Each request builds its BaseRequest inside fromCallable, so the url and fields are made at
 * subscription and each subscription sends the request anew. The request then goes through
 * ApiClient's get or upload and is parsed into the named response class. It is unwrapped to its
 * data, passed through ResultTransformer and logged under its path. The single instance holds no
 * state.
 */
package com.zenlemex.chatapp.record.http;

import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.network.LoggingObserver;
import com.gj.rong.model.MFBalanceBean;
import com.zenlemex.chatapp.friends.model.AddVoiceAndTxtRequest;
import com.zenlemex.chatapp.record.model.AudioUrlsBean;
import com.zenlemex.chatapp.record.model.RecordVoiceTemplate;
import com.zenlemex.chatapp.record.model.RecordVoiceTemplateList;
import com.zenlemex.chatapp.record.model.request.UploadVoiceRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ObjectResponseTransformer;
import tv.zenlemex.core.rx.ResultTransformer;

/**
 * The voice-introduction requests: the text cards to read aloud, the user's own voice state,
 * uploading a recording, and uploading a voice greeting with its text. Answers come on the main
 * thread.
 */
public class SoundRepository {

    private static final String TEMPLATES = "/mf/audio/templates";
    private static final String CONFIG = "/mf/audio/config";
    private static final String SAVE = "/mf/audio/save";
    private static final String ADD_VOICE_AND_TEXT = "/mf/greet/addVoiceAndText";

    /**
     * Volatile, so the double-checked lock in getInstance sees a fully built instance.
     */
    private static volatile SoundRepository instance;

    private SoundRepository() {
    }

    public static SoundRepository getInstance() {
        // Checked again under the lock, so two threads racing here create only one instance.
        if (instance == null) {
            synchronized (SoundRepository.class) {
                if (instance == null) {
                    instance = new SoundRepository();
                }
            }
        }
        return instance;
    }

    /** The server's text cards; an answer without any gives an empty list. */
    public Observable<List<RecordVoiceTemplate>> fetchAudioTemplates() {
        // A null data or templates field is mapped to an empty list because RxJava 2 does not let
        // map emit null. The cast types the emitted item as a BaseRequest.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiPaths.getFullUrl(TEMPLATES);
            return request;
        }).flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseTransformer<>(RecordVoiceTemplateList.class))
                .map(response -> response.data == null || response.data.templates == null
                        ? (List<RecordVoiceTemplate>) new ArrayList<RecordVoiceTemplate>() : response.data.templates)
                .compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver<>(TEMPLATES));
    }

    /** The user's voice introduction: its review status, length and url. */
    public Observable<MFBalanceBean> fetchUserConfig() {
        // Unlike the templates call, a missing data field is not replaced here, so RxJava 2 ends
        // the stream with an error when map returns null.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiPaths.getFullUrl(CONFIG);
            return request;
        }).flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseTransformer<>(MFBalanceBean.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver<>(CONFIG));
    }

    /** Uploads a recording of {@code time} seconds as the voice introduction. */
    public Observable<AudioUrlsBean> saveAudio(int time, File file) {
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            // The recording and its length travel in UploadVoiceRequest and go through upload
            // rather than get.
            UploadVoiceRequest request = new UploadVoiceRequest(time, file);
            request.url = ApiPaths.getFullUrl(SAVE);
            return request;
        }).flatMap(ApiClient.getInstance()::upload)
                .compose(new ObjectResponseTransformer<>(AudioUrlsBean.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver<>(SAVE));
    }

    /** Uploads a voice greeting of {@code length} seconds with its text, under the greeting type. */
    public Observable<AudioUrlsBean> addVoiceAndText(int type, File file, int length, String text) {
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            // One request class carries both voice and image greetings; this one fills the audio
            // and length fields.
            AddVoiceAndTxtRequest request = new AddVoiceAndTxtRequest();
            request.url = ApiPaths.getFullUrl(ADD_VOICE_AND_TEXT);
            request.type = type;
            request.audio = file;
            // The length is sent as text, so 12 seconds becomes "12"; text-only greetings from the
            // presenter pass 0.
            request.length = String.valueOf(length);
            request.text = text;
            return request;
        }).flatMap(ApiClient.getInstance()::upload)
                .compose(new ObjectResponseTransformer<>(AudioUrlsBean.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver<>(ADD_VOICE_AND_TEXT));
    }
    /** Uploads an image greeting (the file goes as the image part) with its text, under the greeting type. */
    public Observable<AudioUrlsBean> addImageAndText(int type, File image, String text) {
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            AddVoiceAndTxtRequest request = new AddVoiceAndTxtRequest();
            request.url = ApiPaths.getFullUrl(ADD_VOICE_AND_TEXT);
            request.type = type;
            // Uses the same path as addVoiceAndText, but the file goes in the image field and no
            // length is set.
            request.image = image;
            request.text = text;
            return request;
        }).flatMap(ApiClient.getInstance()::upload)
                .compose(new ObjectResponseTransformer<>(AudioUrlsBean.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver<>(ADD_VOICE_AND_TEXT));
    }
}
