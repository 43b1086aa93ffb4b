package com.gj.basemodule.danmu;

/**
 * The kinds of danmu (bullet comments) a live room receives.
 */
public class DanmuBase {

    /**
     * A bullet comment sent by a viewer.
     */
    public static class DanmuData {
    }

    /**
     * A bullet comment of an activity (a campaign's announcement flying over the room).
     */
    public static class ActBarrage {
    }
}
