/*
 * Callbacks HomeKeyMonitor fires for home-key and recent-apps presses.
 */
package com.gj.basemodule.utils.homekey;

public interface HomeKeyListener
{
    void onHomeKey();

    void onRecentApps();
}
