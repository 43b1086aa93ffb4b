/*
 * Pairs a presenter and a view for the personal page. The presenter loads the data and reloads
 * when asked; the view shows results and loading state, and gets its presenter through setData
 * from LifecycleDataView.
 */
package com.zenlemex.chatapp.mine;

import com.gj.basemodule.base.LifecycleDataView;
import com.gj.basemodule.base.ReloadListener;
import com.zenlemex.chatapp.friends.model.AlbumBean;

import java.util.List;

public interface MineContract {

    interface Presenter extends ReloadListener {

        void loadUserInfo();

        void loadRecommend();

        /**
         * Loads everything the page shows: the user info, then the recommendation data.
         */
        void loadAll();
    }

    /**
     * getOwner from the base view supplies the lifecycle that the presenter binds its requests to.
     */
    interface View extends LifecycleDataView<Presenter> {

        void hideLoading();

        boolean isActive();

        void refreshView();

        void showUserInfo();

        void showAlbums(List<AlbumBean> list);

        void showOnlineState(boolean isOnline);
    }
}
