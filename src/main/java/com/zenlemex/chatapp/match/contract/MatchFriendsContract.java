/*
 * Declares the view/presenter pair for the match cards screen. The presenter takes like and unlike
 * actions on a card model and returns a model from getPerson. The view supplies its activity and
 * shows card lists, a match animation for one model, and like tips.
 */
package com.zenlemex.chatapp.match.contract;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.zenlemex.chatapp.match.model.MatchCardModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface MatchFriendsContract {

    interface IFriendsView extends BaseView<IFriendPresenter> {
        @NotNull
        BaseMFragmentActivity getMActivity();

        void showMatchAnimation(@NotNull MatchCardModel model);

        /**
         * Accepts a list of any MatchCardModel subtype.
         */
        void refreshData(@NotNull List<? extends MatchCardModel> items);

        void showLikeTips();
    }

    interface IFriendPresenter extends BasePresenter {

        @NotNull
        MatchCardModel getPerson();

        void likePerson(@NotNull MatchCardModel matchCardModel);

        void unlikePerson(@NotNull MatchCardModel matchCardModel);
    }
}
