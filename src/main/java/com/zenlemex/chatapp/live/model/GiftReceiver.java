/*
 * Identifies a gift target by its position. equals and hashCode use position alone, so mid,
 * avatar, isAll and the selected flag never make two receivers differ.
 */
package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * 礼物接受者，两种情况，多人直播间和单人直播间
 *
 * 其中mid中有两个特殊情况，从position去判断
 * 1. position=-1，mid为空，无有效数据，用于初始化
 * 2. position=-100，mid为""，不是无效数据，用于本地标记全麦
 */
public class GiftReceiver implements Serializable {

    public static final int POSITION_NONE = -1;
    public static final int POSITION_ALL = -100;

    public String mid;
    public int position;
    public boolean isSelected;
    public boolean isAll;
    public String avatar;

    /**
     * Leaves mid and avatar null and isAll false. With POSITION_NONE this yields the placeholder
     * the class comment describes, whose mid is null.
     */
    public GiftReceiver(int position, boolean isSelected) {
        this.position = position;
        this.isSelected = isSelected;
    }

    public GiftReceiver(String mid, int position, boolean isSelected, String avatar, boolean isAll) {
        this.mid = mid;
        this.position = position;
        this.isSelected = isSelected;
        this.isAll = isAll;
        this.avatar = avatar;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GiftReceiver that = (GiftReceiver) o;

        return position == that.position;

    }

    @Override
    public int hashCode() {
        return position;
    }
}
