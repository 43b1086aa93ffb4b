package com.calridex.audiochat.onevone.contract;

import androidx.annotation.DrawableRes;

import org.jetbrains.annotations.Nullable;

/**
 * Contract between the running call screen and its presenter. The presenter drives the screen's
 * mic and speaker buttons through the icon view: the primary icon is the mic button and the
 * secondary icon the speaker button.
 */
public interface CallingContract {

    interface View extends CallViewContracts.IconView {
        void changeMicButtonRes(@DrawableRes int res);

        void changeSpeakerButtonRes(@DrawableRes int res);

        void showFirstRechargeDialog(String img);

        void showMissCoin(@Nullable String msg);

        @Override
        default void setPrimaryIcon(@DrawableRes int resId) {
            changeMicButtonRes(resId);
        }

        @Override
        default void setSecondaryIcon(@DrawableRes int resId) {
            changeSpeakerButtonRes(resId);
        }
    }

    /**
     * The running call's presenter: the call actions of CallViewContracts.CallView.
     */
    interface Presenter extends CallViewContracts.CallView {
    }
}
