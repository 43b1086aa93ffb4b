package com.gj.basemodule.model;

/**
 * What is stored locally about a recommendation prompt: never show it again, when it was last
 * shown, and how often within that day.
 */
public class RecommendConfigBean {
    public boolean isNoShow;
    public long time;
    public int count;
}
