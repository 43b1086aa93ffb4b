package com.gj.rong.bean;

/**
 * The banners shown at the top of the conversation list.
 */
public class BannerModel extends BannerListBean {
}
