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
    private String giftName;
    private String effectText;
    private String effectExtra;

    public AnimMixInfo() {
    }

    /**
     * A gift effect's mix: the sender's nickname and head picture, the gift's name, and the text,
     * picture and extra that the gift carries for its effect (any of them may be null).
     */
    public AnimMixInfo(String fromNickname, String fromHeadUrl, String giftName, String effectText,
                       String effectImage, String effectExtra) {
        this.fromNickname = fromNickname;
        this.fromHeadUrl = fromHeadUrl;
        this.giftName = giftName;
        this.effectText = effectText;
        this.giftUrl = effectImage;
        this.effectExtra = effectExtra;
    }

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
