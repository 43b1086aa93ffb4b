/*
 * Contract for a component that receives a container id, a FragmentManager and a possibly null
 * list of Banner items to display.
 */
package com.gj.rong.banner;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.gj.rong.bean.Banner;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BannerListener {

    void setBannerList(@IdRes int id, @NonNull @NotNull FragmentManager fragmentManager, @Nullable ArrayList<Banner> bannerList);
}
