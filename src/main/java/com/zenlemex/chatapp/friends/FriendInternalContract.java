/*
 * Contract between the friends list view and its presenter. The presenter loads a page for a tab
 * and picks up users by id. The view gets each page back through loadDataResult, with a success
 * flag, a non-null list and an optional error message.
 */
package com.zenlemex.chatapp.friends;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.base.BasePresenter;
import com.zenlemex.chatapp.friends.model.FriendsUserBean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public interface FriendInternalContract {

    interface IFriendPresenter extends BasePresenter {
        void getUserList(int page, int tab);

        void pickupUser(@NotNull String[] ids);
    }

    interface IFriendsView extends IPickupView<IFriendPresenter> {
        /**
         * page tells the view which request a result answers. errorMsg may be null, and data is
         * never null, even on failure.
         */
        void loadDataResult(int page, boolean success, @NotNull List<FriendsUserBean> data, @Nullable String errorMsg);

        @NotNull
        BaseMFragmentActivity getMActivity();
    }
}
