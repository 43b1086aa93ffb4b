package com.zenlemex.chatapp.friends;

import com.gj.basemodule.base.BaseView;
import com.zenlemex.chatapp.friends.model.PickupResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * A screen that sends greetings (pickups): PickupHelper.dealPickResult tells it how a greeting
 * ended, by the server's code.
 */
public interface IPickupView<T> extends BaseView<T> {

    /** Code 0: the greeting reached the users in ids. */
    void pickupSuccess(@NotNull String[] ids, @NotNull List<PickupResult.MessageBean> message, long totalCoin);

    /** Code 50202: the sender has no avatar yet. */
    void noAvatar(@NotNull String msg);

    /** Code 50204: a red envelope is waiting. */
    void showRedEnvelope(@NotNull String id);

    /** Code 50203 with type 0: not enough coins; the recharge page. */
    void goToRechargeTask(@NotNull String url);

    /** Code 50203 with another type: the first-recharge offer. */
    void showFirstRechargeDialog(@NotNull String img);

    /** Code 10013: the avatar is still being checked. */
    void auditAvatar();

    /** Code 60000. */
    void showRealPersonAuthDialog();

    /** Code 60003. */
    void showVoiceAndRealPeopleDialog();

    /** Any other code. */
    void loadError(int code, @Nullable String message);
}
