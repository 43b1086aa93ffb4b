/*
 * Contract for filter screens that pick an age range and a province and city pair. The presenter
 * receives the chosen range, areas and avatar and video flags and reports the current province and
 * city indices. The View side redraws its labels through updateAgeUI and updateLocationUI.
 */
package com.zenlemex.chatapp.contract;

import androidx.lifecycle.LifecycleOwner;

import com.gj.basemodule.base.LifecycleDataView;
import com.gj.basemodule.base.ReloadListener;
import com.zenlemex.chatapp.model.DivisionModel;

public interface FriendFilterContract {
    /**
     * View2 is bound to its Presenter through LifecycleDataView rather than setPresenter, and it
     * takes the selections itself instead of only redrawing labels.
     */
    interface View2 extends LifecycleDataView<Presenter> {
        void selectRange(int ageLeft, int ageRight);

        void selectDivisions(DivisionModel pdata, DivisionModel cdata);
    }

    /**
     * The filter screens (friend filter, video-date filter): the presenter registers itself through
     * setPresenter and redraws the age and area labels.
     */
    interface View {
        void updateAgeUI(int start, int end);

        void updateLocationUI(DivisionModel div, DivisionModel city);

        LifecycleOwner getLifecycleOwner();

        void setPresenter(Presenter presenter);
    }

    interface Presenter extends ReloadListener {
        void setRange(int ageLeft, int ageRight);

        void showDivisions(DivisionModel pdata, DivisionModel cdata);

        void setFlags(boolean avatarFlag, boolean videoFlag);

        int getProvinceIndex();

        int getCityIndex();
    }
}
