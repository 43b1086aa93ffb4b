package com.gj.effect;

import android.content.Context;

import com.tencent.qgame.animplayer.AnimView;

/**
 * The VAP player view of a VAP layer, with the file it plays and the people mixed into it.
 */
public class VapAnimView extends AnimView {
    private String filePath;
    private AnimMixInfo animMixInfo;

    public VapAnimView(Context context) {
        super(context);
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public AnimMixInfo getAnimMixInfo() {
        return animMixInfo;
    }

    public void setAnimMixInfo(AnimMixInfo animMixInfo) {
        this.animMixInfo = animMixInfo;
    }
}
