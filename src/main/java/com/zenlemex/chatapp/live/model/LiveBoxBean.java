/*
 * Describes one box from a box message. Instances are equal only when both have the same non-null
 * boxId.
 */
package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

public class LiveBoxBean implements Serializable {
    public static final int TYPE_501 = 501;
    public static final int TYPE_201 = 201;
    public static final int TYPE_114 = 114;
    public static final int TYPE_240 = 240;
    public static final int TYPE_241 = 241;
    public static final int TYPE_1 = 1;
    /**
     * 宝箱类型
     */
    public int type;
    public String command;
    public long leftTime;//剩余时间
    public long totalLeftTime;//总剩余时间
    public String headPic;///头像
    public String nickname;///昵称
    public long addTime;//本地添加时间
    public String boxId;//宝箱id

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // A null boxId makes the bean unequal even to another bean whose boxId is also null. The
        // same instance still equals itself through the first check.
        return this.boxId != null ? this.boxId.equals(((LiveBoxBean) o).boxId) : false;
    }

    @Override
    public int hashCode() {
        // A null boxId hashes to 0, which stays consistent with equals.
        return boxId != null ? boxId.hashCode() : 0;
    }
}
