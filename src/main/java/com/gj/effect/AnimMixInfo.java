package com.gj.effect;

/**
 * What an effect shows of the people in it: the sender's and receiver's head pictures and
 * nicknames, the gift picture, and the size (sp) and colour of the sender's nickname.
 */
public class AnimMixInfo {
    private String fromHeadUrl;
    private String toHeadUrl;
    private String giftUrl;
    private String fromNickname;
    private String toNickname;
    private int nicknameSize;
    private String nicknameColor;

    public String getFromHeadUrl() {
        return fromHeadUrl;
    }

    public void setFromHeadUrl(String fromHeadUrl) {
        this.fromHeadUrl = fromHeadUrl;
    }

    public String getToHeadUrl() {
        return toHeadUrl;
    }

    public void setToHeadUrl(String toHeadUrl) {
        this.toHeadUrl = toHeadUrl;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    public String getFromNickname() {
        return fromNickname;
    }

    public void setFromNickname(String fromNickname) {
        this.fromNickname = fromNickname;
    }

    public String getToNickname() {
        return toNickname;
    }

    public void setToNickname(String toNickname) {
        this.toNickname = toNickname;
    }

    public int getNicknameSize() {
        return nicknameSize;
    }

    public void setNicknameSize(int nicknameSize) {
        this.nicknameSize = nicknameSize;
    }

    public String getNicknameColor() {
        return nicknameColor;
    }

    public void setNicknameColor(String nicknameColor) {
        this.nicknameColor = nicknameColor;
    }
}
