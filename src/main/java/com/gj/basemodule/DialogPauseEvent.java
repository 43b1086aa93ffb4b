package com.gj.basemodule;

/**
 * Holds (paused true) or resumes (false) the main screen's dialog queue.
 */
public final class DialogPauseEvent {
    private final boolean paused;

    public DialogPauseEvent(boolean paused) {
        this.paused = paused;
    }

    public boolean isPaused() {
        return paused;
    }
}
