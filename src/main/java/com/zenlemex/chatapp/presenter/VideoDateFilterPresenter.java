/*
 * Holds the age range and area picked on the video-date filter screen and writes them to
 * VideoDatePrefs on save. The age range starts from the stored values, while the area stays null
 * until the user picks one. The index getters and onReload fall back to the stored area.
 */
package com.zenlemex.chatapp.presenter;

import com.zenlemex.chatapp.contract.FriendFilterContract;
import com.zenlemex.chatapp.d.VideoDatePrefs;
import com.zenlemex.chatapp.model.DivisionModel;

/**
 * The video-date filter: like the friend filter, but saved to VideoDatePrefs; it has only the
 * authenticated flag (the video flag is not used).
 */
public class VideoDateFilterPresenter implements FriendFilterContract.Presenter {
    private final FriendFilterContract.View view;
    private int ageLeft;
    private int ageRight;
    /**
     * Null until showDivisions runs; while null, the stored area is kept and reported.
     */
    private DivisionModel province;
    private DivisionModel city;

    public VideoDateFilterPresenter(FriendFilterContract.View view) {
        this.view = view;
        VideoDatePrefs prefs = VideoDatePrefs.getInstance();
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
        VideoDatePrefs prefs = VideoDatePrefs.getInstance();
        prefs.saveAgeRange(ageLeft, ageRight);
        // The area is written only when both parts are chosen, so nulls leave the stored area in
        // place.
        if (province != null && city != null) {
            prefs.saveDivision(province, city, false);
        }
        prefs.saveAuthenticated(avatarFlag);
    }

    @Override
    public int getProvinceIndex() {
        return province != null ? province.id : VideoDatePrefs.getInstance().provinceId;
    }

    @Override
    public int getCityIndex() {
        return city != null ? city.id : VideoDatePrefs.getInstance().cityId;
    }

    @Override
    public void onReload() {
        VideoDatePrefs prefs = VideoDatePrefs.getInstance();
        // A stored city id of 0 counts as no area, so the screen shows none. The area is rebuilt
        // from prefs, so a pick that has not been saved is not shown here.
        if (prefs.cityId != 0) {
            DivisionModel p = new DivisionModel();
            p.id = prefs.provinceId;
            p.name = prefs.provinceName;
            DivisionModel c = new DivisionModel();
            c.id = prefs.cityId;
            c.name = prefs.cityName;
            view.updateLocationUI(p, c);
        } else {
            view.updateLocationUI(null, null);
        }
    }
}
