package com.zenlemex.chatapp.live.ui;

/**
 * The fans-medal strip of a live room; its host hears how far it has been scrolled.
 */
public class LiveFansMedalLayout {

    public interface Callback {
        /**
         * @param ratio how far the strip is scrolled, 0 to 1
         * @return true when the host took the scroll
         */
        boolean onScrollRatio(float ratio);
    }
}
