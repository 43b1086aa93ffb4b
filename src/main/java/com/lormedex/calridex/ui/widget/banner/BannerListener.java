package com.lormedex.calridex.ui.widget.banner;

/**
 * How AutoPlayer drives a banner: it reads the page count and current page and moves the pages.
 */
public interface BannerListener {
    void onPageSelected(int position);

    void onRefresh();

    int getPageCount();

    int getCurrentPage();
}
