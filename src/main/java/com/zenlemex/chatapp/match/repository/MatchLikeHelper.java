package com.zenlemex.chatapp.match.repository;

import android.app.Activity;

import java.util.LinkedHashSet;
import java.util.Set;

import tv.zenlemex.core.network.response.ApiResponse;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Keeps the likes and unlikes of match cards whose request failed, and sends them again when
 * check() runs (the main screen calls it when it leaves the foreground). A card's latest choice
 * wins: a failed like drops an earlier failed unlike of the same card and the other way round.
 */
public class MatchLikeHelper {

    private static final MatchLikeHelper INSTANCE = new MatchLikeHelper();

    private final Set<String> failedLikes = new LinkedHashSet<>();
    private final Set<String> failedUnlikes = new LinkedHashSet<>();

    private MatchLikeHelper() {
    }

    public static MatchLikeHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void onLikeFailed(String uid) {
        failedUnlikes.remove(uid);
        failedLikes.add(uid);
    }

    public synchronized void onUnlikeFailed(String uid) {
        failedLikes.remove(uid);
        failedUnlikes.add(uid);
    }

    /**
     * Sends every kept choice once more; one that fails again is kept for the next check.
     */
    public synchronized void check(Activity activity) {
        for (String uid : failedLikes.toArray(new String[0])) {
            retry(uid, true);
        }
        for (String uid : failedUnlikes.toArray(new String[0])) {
            retry(uid, false);
        }
    }

    private void retry(String uid, boolean isLove) {
        synchronized (this) {
            (isLove ? failedLikes : failedUnlikes).remove(uid);
        }
        MatchRepository.getInstance().setLoveStatus(uid, isLove).subscribe(new Observer<ApiResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ApiResponse apiResponse) {
            }

            @Override
            public void onError(Throwable e) {
                if (isLove) {
                    onLikeFailed(uid);
                } else {
                    onUnlikeFailed(uid);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
