package com.gj.rong.emoji;

/**
 * One cell of the emoji panel: the picture shown and the code point it stands for. A cell without
 * a code is a blank or the delete key.
 */
public class EmojiItem {
    private int resId;
    private Integer code;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }
}
