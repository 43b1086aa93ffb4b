/* Stand-in for ViewAnimator (com.github.florent37.viewanimator): not served by the registry. Own code, only the members the app calls; animations are real platform ObjectAnimators. */
package com.github.florent37.viewanimator;

public class AnimationListener {
    public interface Start {
        void onStart();
    }

    public interface Stop {
        void onStop();
    }
}
