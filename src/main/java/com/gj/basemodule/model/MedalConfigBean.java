package com.gj.basemodule.model;

/**
 * A medal of the server's medal configuration: its id, its image and animation file names (under
 * the image base) and the size rate it is drawn at.
 */
public class MedalConfigBean {
    private String id;
    private String fileName;
    private String gifName;
    private float rate = 1.0f;

    public String getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public String getGifName() {
        return gifName;
    }

    public float getRate() {
        return rate;
    }
}
