/*
 * Combines one beauty effect's resource fields with local loading, presence and selection flags.
 * createNone builds the empty choice, and copyStateFrom moves those flags between instances.
 */
package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * 美颜效果实体类，包含了资源的信息和下载状态等额外信息
 *
 */
public class LiveBeautyEffect implements Serializable {
    public String name;
    public String url;
    public String pic;
    public String ename;

    @Deprecated
    public boolean isFail = false;
    public boolean isLoading = false;
    public boolean isExist = false;
    public boolean isSelect = false;

    /**
     * Sets only ename, isSelect and isExist, so name, url and pic stay null. The result starts out
     * selected and counted as present.
     */
    public static LiveBeautyEffect createNone() {
        LiveBeautyEffect none = new LiveBeautyEffect();
        none.ename = "none";
        none.isSelect = true;
        none.isExist = true;
        return none;
    }

    /**
     * Copies isLoading, isExist and isSelect but not the deprecated isFail. The receiver keeps its
     * own name, url, pic and ename.
     */
    public void copyStateFrom(LiveBeautyEffect source) {
        this.isLoading = source.isLoading;
        this.isExist = source.isExist;
        this.isSelect = source.isSelect;
    }

    @Override
    public String toString() {
        return "LiveBeautyEffect{" +
                "name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", pic='" + pic + '\'' +
                ", ename='" + ename + '\'' +
                ", isFail=" + isFail +
                ", isLoading=" + isLoading +
                ", isExist=" + isExist +
                ", isSelect=" + isSelect +
                '}';
    }
}
