/*
 * Contract for the friends settings screen: the presenter turns auto-call recommendation and
 * auto-pickup on or off. The view learns the new auto-pickup state through
 * switchAutoPickupSuccess.
 */
package com.zenlemex.chatapp.friends;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

import org.jetbrains.annotations.NotNull;

public interface MakeFriendsContract {

    interface IFriendPresenter extends BasePresenter {
        void openOrCloseAutoCallRecommend(boolean open);

        void openOrCloseAutoPickup(boolean open);
    }

    interface IFriendsView extends BaseView<IFriendPresenter> {
        @NotNull
        BaseMFragmentActivity getMActivity();

        /**
         * isOpen is the auto-pickup state after the switch has succeeded.
         */
        void switchAutoPickupSuccess(boolean isOpen);
    }
}
