package com.calridex.audiochat.onevone.presenter;

import com.gj.basemodule.base.BaseLifecycleView;

/**
 * Base of the one-to-one call presenters. It keeps the view the presenter was built for; starting
 * a presenter loads its data through onReload.
 */
public abstract class OVOBasePresenter {
    protected BaseLifecycleView lifecycleView;
    private boolean destroyed;

    public OVOBasePresenter(BaseLifecycleView view) {
        this.lifecycleView = view;
    }

    public void start() {
        onReload();
    }

    /**
     * Loads or reloads what the screen shows.
     */
    public abstract void onReload();

    public void onDestroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Whether this presenter drives a video call. Audio unless a subclass says otherwise.
     */
    public boolean isVideoCall() {
        return false;
    }
}
