package com.gj.rong.room.model;

import com.gj.rong.room.message.MountData;
import com.google.gson.annotations.SerializedName;

/**
 * 房间坐骑信息
 */
public class RoomMountInfo {

    @SerializedName("info")
    public MountUserInfo info;

    /**
     * The mount owner's uid and nickname, together with the mount and its id.
     */
    public static class MountUserInfo {
        @SerializedName("uid")
        public String uid;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("mountId")
        public String mountId;
        @SerializedName("mount")
        public MountData mount;
    }

}
