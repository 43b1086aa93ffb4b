package com.zenlemex.chatapp.contract;

import android.content.Context;

import com.calridex.audiochat.onevone.contract.ListContract;

/**
 * Family square list: the paged list of families, the join check and the apply form.
 */
public interface FamilyListContract {

    interface IView<T> extends ListContract.ListView<T> {
        /** The join check passed: the apply form for this family opens. */
        void showApplyDialog(String fid);

        void openFamilyDetailById(Context context, String fid);

        void onSubmitSuccess();

        void onSubmitFailed();
    }

    interface IPresenter<T> extends ListContract.ListPresenter<T> {
        /** Checks whether the user may apply; on success the view shows the apply form. */
        void joinFamily(Context context, T family);

        void applyToFamily(Context context, String fid, String reason);
    }
}
