/*
 * Declares the presenter and view interfaces for another user's profile page. The presenter loads
 * a user's info and keeps the follow and block state along with related data such as gifts, ranks,
 * angel, family and live info, which the view reads back through getters. The view offers hooks to
 * refresh parts of the page, show follow results and toasts, start a chat, open recharge, and
 * expose its host activity and lifecycle owner.
 */
package com.zenlemex.chatapp.friends.otheruser.contract;

import android.app.Activity;

import androidx.annotation.StringRes;

import com.gj.basemodule.base.LifecycleOwnerProvider;
import com.gj.basemodule.base.ReloadListener;
import com.zenlemex.chatapp.dynamic.model.DynamicExtraBean;
import com.zenlemex.chatapp.friends.model.Angel;
import com.zenlemex.chatapp.friends.model.FamiliarRankBean;
import com.zenlemex.chatapp.friends.model.OtherUserBean;
import com.zenlemex.chatapp.friends.otheruser.presenter.OtherUserPresenter;
import com.zenlemex.chatapp.model.MyGiftModel;
import com.zenlemex.chatapp.model.response.FamilyCreateResponse;

import java.util.List;

public interface OtherUserContract {

    public interface OtherUserPresenterContract extends ReloadListener {
        /**
         * The callback type is declared on OtherUserPresenter itself, so this contract depends on
         * that class.
         */
        void loadUserInfo(String uid, OtherUserPresenter.FollowCallback callback);

        void setBlocked(String uid, boolean blocked);

        void toggleFollow(boolean unfollow);

        OtherUserBean getUserInfo();

        void requestChat(boolean isGift);

        List<MyGiftModel> getGifts();

        List<String> getLivePics();

        void report();

        void toggleBlock();

        boolean isBlocked();

        List<FamiliarRankBean> getRanks();

        Angel getAngel();

        FamilyCreateResponse getFamily();

        DynamicExtraBean getLiveInfo();

        void refreshData();
    }

    public interface OtherUserView extends LifecycleOwnerProvider {
        void startChat(boolean isGift);

        void showToast(@StringRes int res);

        boolean isActive();

        void setupTabs();

        void updateOtherInfo();

        void updateGifts();

        void updateUserInfo();

        void stopRefreshing();

        void showUnfollowed();

        void showFollowed();

        void goToRecharge();


        Activity getHostActivity();
    }
}
