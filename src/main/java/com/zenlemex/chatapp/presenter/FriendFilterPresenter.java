package com.zenlemex.chatapp.presenter;

import com.zenlemex.chatapp.contract.FriendFilterContract;
import com.zenlemex.chatapp.d.FriendFilterPrefs;
import com.zenlemex.chatapp.model.DivisionModel;

/**
 * The friend filter: holds the chosen age range and area until the user saves, then writes them
 * with the auth and video flags to FriendFilterPrefs.
 */
public class FriendFilterPresenter implements FriendFilterContract.Presenter {
    private final FriendFilterContract.View view;
    private int ageLeft;
    private int ageRight;
    /** Set once the user picks an area (or clears it with nulls); null means keep the stored one. */
    private DivisionModel province;
    private DivisionModel city;

    public FriendFilterPresenter(FriendFilterContract.View view) {
        this.view = view;
        FriendFilterPrefs prefs = FriendFilterPrefs.getInstance();
        ageLeft = prefs.ageMin;
        ageRight = prefs.ageMax;
        view.setPresenter(this);
    }

    @Override
    public void setRange(int ageLeft, int ageRight) {
        this.ageLeft = ageLeft;
        this.ageRight = ageRight;
        view.updateAgeUI(ageLeft, ageRight);
    }

    @Override
    public void showDivisions(DivisionModel pdata, DivisionModel cdata) {
        province = pdata;
        city = cdata;
        view.updateLocationUI(pdata, cdata);
    }

    @Override
    public void setFlags(boolean avatarFlag, boolean videoFlag) {
        FriendFilterPrefs prefs = FriendFilterPrefs.getInstance();
        prefs.saveAgeRange(ageLeft, ageRight);
        if (province != null && city != null) {
            prefs.saveArea(province, city, false);
        }
        prefs.saveAuth(avatarFlag);
        prefs.saveVideoDes(videoFlag);
    }

    @Override
    public int getProvinceIndex() {
        return province != null ? province.id : FriendFilterPrefs.getInstance().provinceId;
    }

    @Override
    public int getCityIndex() {
        return city != null ? city.id : FriendFilterPrefs.getInstance().cityId;
    }

    @Override
    public void onReload() {
        view.updateAgeUI(ageLeft, ageRight);
    }
}
