package com.zenlemex.chatapp.mine.edituser.contract;

import com.gj.basemodule.base.LifecycleDataView;
import com.gj.basemodule.base.ReloadListener;

/**
 * Contract between the edit-user screen and its presenter.
 */
public interface EditUserContract {


    interface Presenter extends LifecycleDataView<View2> {

        void saveUser(String nickname, String avatar);

        /**
         * Tells whether there is unsaved input, for example before the screen is left.
         */
        boolean hasChanges();

        void submit();

        void cancel();
    }

    interface View2 extends ReloadListener {

        void showNickname(String nickname);
    }


}
