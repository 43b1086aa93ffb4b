/* Stand-in for shizhefei ViewPagerIndicator (com.shizhefei.view.indicator): not served by the registry. Own code, only the members the app calls. */
package com.shizhefei.view.indicator.slidebar;

import android.view.View;

/** The mark drawn under (or behind) the selected tab. */
public interface ScrollBar {
    View getSlideView();

    int getHeight(int tabHeight);

    int getWidth(int tabWidth);
}
