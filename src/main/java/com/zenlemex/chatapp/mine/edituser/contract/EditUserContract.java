/*
 * Pairs a View, typed on its Presenter, that saves, submits, cancels and reports unsaved changes
 * with a Presenter that shows a nickname and reloads.
 */
package com.zenlemex.chatapp.mine.edituser.contract;

import com.gj.basemodule.base.LifecycleDataView;
import com.gj.basemodule.base.ReloadListener;

public interface EditUserContract {


    interface View extends LifecycleDataView<Presenter> {

        void saveUser(String nickname, String avatar);

        boolean hasChanges();

        void submit();

        void cancel();
    }

    interface Presenter extends ReloadListener {

        void showNickname(String nickname);
    }


}
