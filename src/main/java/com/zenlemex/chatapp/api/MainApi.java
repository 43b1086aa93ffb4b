package com.zenlemex.chatapp.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlemex.chatapp.d.UserRepository;
import com.zenlemex.chatapp.model.RewardShowBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import io.reactivex.Observable;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.util.UiUtils;

/**
 * The calls of the main screen: the reward envelopes waiting for the user, a file download, and
 * the record of the day's sign-in page.
 */
public class MainApi {
    private static final String PREFS_NAME = "main_api";
    private static final String KEY_SIGNED = "signed_day_";
    private static final MainApi INSTANCE = new MainApi();

    public static MainApi getInstance() {
        return INSTANCE;
    }

    /**
     * The reward envelopes to show; taskId 0 asks for all of them, another value for the one task.
     */
    public Observable<RewardShowBean> getRewardList(int taskId) {
        return UserRepository.getInstance().fetchRewardShow(taskId);
    }

    /**
     * Downloads url into the file at path; emits the file once it is written.
     */
    public Observable<File> downloadFile(String url, String path) {
        return ApiClient.getInstance().downloadFile(url, new File(path));
    }

    /**
     * Whether the sign-in page was already shown to the user uid today.
     */
    public boolean hasSigned(String uid) {
        return today().equals(prefs().getString(KEY_SIGNED + uid, null));
    }

    /**
     * Records that the sign-in page was shown to the user uid today.
     */
    public void markSigned(String uid) {
        prefs().edit().putString(KEY_SIGNED + uid, today()).apply();
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private static SharedPreferences prefs() {
        return UiUtils.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
