/*
 * Maps one row of gift_effect_bean: which chat it belongs to, the gift, its effect and price, the
 * sender and receiver, and the arrival time. Room builds objects through the one constructor,
 * which takes every stored field except id and toAvatar. Those two are filled through setId and
 * setToAvatar, so a freshly built object has id 0 and toAvatar null until then. Everything else is
 * plain getters and setters over the same fields, with no checks or conversions.
 */
package com.gj.basemodule.db.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A received gift kept to replay its effect in the chat with targetId: the gift, its effect file,
 * the sender, the receiver and when it arrived.
 */
@Entity(tableName = "gift_effect_bean")
public class GiftEffectBean {
    /**
     * A long AUTOINCREMENT key; 0 marks an object that has not been stored yet.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;
    @ColumnInfo(name = "target_id")
    private String targetId;
    /**
     * Count, combo count and price are kept as TEXT, so any numeric comparison or arithmetic needs
     * the caller to parse them first.
     */
    @ColumnInfo(name = "gift_num")
    private String giftNum;
    /**
     * The effect the chat replays for this gift, stored as a string column.
     */
    @ColumnInfo(name = "gift_effect")
    private String giftEffect;
    @ColumnInfo(name = "gift_combo_num")
    private String giftComboNum;
    @ColumnInfo(name = "gift_id")
    private String giftId;
    @ColumnInfo(name = "gift_name")
    private String giftName;
    @ColumnInfo(name = "gift_price")
    private String giftPrice;
    @ColumnInfo(name = "gift_icon")
    private String giftIcon;
    @ColumnInfo(name = "from_uid")
    private String fromUid;
    @ColumnInfo(name = "from_nick_name")
    private String fromNickName;
    @ColumnInfo(name = "from_avatar")
    private String fromAvatar;
    @ColumnInfo(name = "to_nickname")
    private String toNickname;
    @ColumnInfo(name = "to_uid")
    private String toUid;
    /**
     * Stored as an INTEGER column; the unit is not set by this class.
     */
    @ColumnInfo(name = "received_time")
    private long receivedTime;
    /**
     * showType and toAvatar have no ColumnInfo, so their columns are named exactly showType and
     * toAvatar; renaming either field renames its column.
     */
    private int showType;
    private String toAvatar;

    /**
     * The parameter order must line up with the declared types at each call site. Several adjacent
     * parameters are Strings, so swapped arguments still compile.
     */
    public GiftEffectBean(String targetId, String giftNum, String giftEffect, String giftComboNum, String giftId, String giftName, String giftPrice, String giftIcon, String fromUid, String fromNickName, String fromAvatar, String toNickname, String toUid, long receivedTime, int showType) {
        this.targetId = targetId;
        this.giftNum = giftNum;
        this.giftEffect = giftEffect;
        this.giftComboNum = giftComboNum;
        this.giftId = giftId;
        this.giftName = giftName;
        this.giftPrice = giftPrice;
        this.giftIcon = giftIcon;
        this.fromUid = fromUid;
        this.fromNickName = fromNickName;
        this.fromAvatar = fromAvatar;
        this.toNickname = toNickname;
        this.toUid = toUid;
        this.receivedTime = receivedTime;
        this.showType = showType;
    }

    /**
     * Zero until the object is given a stored row id.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(String giftNum) {
        this.giftNum = giftNum;
    }

    public String getGiftEffect() {
        return giftEffect;
    }

    public void setGiftEffect(String giftEffect) {
        this.giftEffect = giftEffect;
    }

    public String getGiftComboNum() {
        return giftComboNum;
    }

    public void setGiftComboNum(String giftComboNum) {
        this.giftComboNum = giftComboNum;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftPrice() {
        return giftPrice;
    }

    public void setGiftPrice(String giftPrice) {
        this.giftPrice = giftPrice;
    }

    public String getGiftIcon() {
        return giftIcon;
    }

    public void setGiftIcon(String giftIcon) {
        this.giftIcon = giftIcon;
    }

    public String getFromUid() {
        return fromUid;
    }

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    public String getFromNickName() {
        return fromNickName;
    }

    public void setFromNickName(String fromNickName) {
        this.fromNickName = fromNickName;
    }

    public String getFromAvatar() {
        return fromAvatar;
    }

    public void setFromAvatar(String fromAvatar) {
        this.fromAvatar = fromAvatar;
    }

    public String getToNickname() {
        return toNickname;
    }

    public void setToNickname(String toNickname) {
        this.toNickname = toNickname;
    }

    public String getToUid() {
        return toUid;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    /**
     * The constructor sets showType, and this getter returns it unchanged.
     */
    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getToAvatar() {
        return toAvatar;
    }

    /**
     * The only way to fill toAvatar, because the constructor leaves it out.
     */
    public void setToAvatar(String toAvatar) {
        this.toAvatar = toAvatar;
    }
}
