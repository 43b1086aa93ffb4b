package com.zenlemex.chatapp.friends.otheruser.presenter;

import com.zenlemex.chatapp.friends.otheruser.contract.OtherUserContract;

/**
 * Base of the profile page presenters: holds the page they serve.
 */
public abstract class OtherBasePresenter {

    protected final OtherUserContract.OtherUserView baseView;

    protected OtherBasePresenter(OtherUserContract.OtherUserView view) {
        this.baseView = view;
    }
}
