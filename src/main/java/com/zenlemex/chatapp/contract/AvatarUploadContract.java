package com.zenlemex.chatapp.contract;

import androidx.lifecycle.LifecycleOwner;

/**
 * Avatar upload: the view hands a picked image to the presenter, which uploads it and reports the
 * loading state, errors and the end of the upload back to the view.
 */
public interface AvatarUploadContract {

    interface View {
        void setPresenter(Presenter presenter);

        boolean isActive();

        void showLoading();

        void hideLoading();

        void setUploadEnabled(boolean enabled);

        void onUploadFinished();

        void showError(String error);

        LifecycleOwner getLifecycleOwner();
    }

    interface Presenter {
        void upload(String url);

        void onDestroy();
    }
}
