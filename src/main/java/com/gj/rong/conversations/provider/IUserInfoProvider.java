/*
 * Asynchronous RxJava source of IMUserInfo for one uid or a list; the list form can also request
 * session status, and getSessStatus may return null instead of an Observable.
 */
package com.gj.rong.conversations.provider;

import com.gj.basemodule.db.model.IMUserInfo;

import io.reactivex.Observable;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IUserInfoProvider {
    @Nullable
    Observable<?> getSessStatus(@NotNull List<String> uids);

    @NotNull
    Observable<IMUserInfo> provide(@NotNull String uid);

    @NotNull
    Observable<List<IMUserInfo>> provide(@NotNull List<String> uids, boolean needSessStatus);
}
