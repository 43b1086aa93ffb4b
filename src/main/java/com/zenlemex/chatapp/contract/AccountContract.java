/*
 * Pairs an account presenter, typed to its AccountView through LifecycleDataView, that takes
 * input, tracks a loading flag and submits or cancels, with a view that shows the account text.
 */
package com.zenlemex.chatapp.contract;

import com.gj.basemodule.base.LifecycleDataView;
import com.gj.basemodule.base.ReloadListener;

public class AccountContract {
    public interface AccountPresenter extends LifecycleDataView<AccountView> {

        void start();

        void handleInput(String input);

        void setLoading(boolean isLoading);

        boolean isLoading();

        void submit();

        void cancel();
    }

    public interface AccountView extends ReloadListener {

        void showAccount(String account);

    }
}
