/*
 * Write side of IMUserInfo storage: saves records given singly, as varargs or as a list, and
 * deletes them by record or by uid.
 */
package com.gj.rong.conversations.provider;

import com.gj.basemodule.db.model.IMUserInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface IUserInfoStore {
    void delete(@NotNull IMUserInfo userInfo);

    void delete(@NotNull String uid);

    void save(@NotNull IMUserInfo... userInfo);

    void save(@NotNull List<? extends IMUserInfo> userInfoList);
}
