package com.gj.rong.bean;

/**
 * The IM settings the server hands out with the messages tab, banners included.
 */
public class RongInfoBean extends BannerModel {
}
