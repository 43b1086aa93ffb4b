package com.gj.basemodule.model;

/**
 * Where a medal's picture is and at what size rate it is drawn.
 */
public class MedalConfigSampleBean {
    public final String url;
    public final float rate;

    public MedalConfigSampleBean(String url, float rate) {
        this.url = url;
        this.rate = rate;
    }
}
