/*
 * Gson wrapper for the banner array found under the "bannerList" JSON key.
 */
package com.gj.rong.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 广告banner数据
 */
public class BannerListBean {
    @SerializedName("bannerList")
    public ArrayList<Banner> bannerList;
}
