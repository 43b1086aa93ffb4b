/*
 * Holds one anchor's profile and room state as read from JSON, with Gson mapping videoPlayFlv into
 * videoPlayUrl and hot_count into hotCount. Two instances are equal when their rid matches,
 * whatever the other fields hold. Sets and maps of anchors therefore keep one entry per rid.
 */
package com.zenlemex.chatapp.live.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AnchorBean implements Serializable {

    public static final int TYPE_NORMAL = 1;
    /**
     * 社交类型
     */
    public static final int TYPE_SOCIAL = 2;

    /**
     * KEY_VIDEO_PLAY_URL matches the Java field name, not the JSON key videoPlayFlv that Gson
     * fills it from.
     */
    public static final String KEY_VIDEO_PLAY_URL = "videoPlayUrl";
    public static final String KEY_HEAD_PIC = "headPic";
    public static final String KEY_ID = "id";
    public static final String KEY_RID = "rid";

    public long id;
    public long mid;
    public String nickname;
    public int sex;
    @SerializedName("videoPlayFlv")
    public String videoPlayUrl;
    public long rid;
    public String headPic;
    public String city;
    public String announcement;
    public String recVideo;
    public String bgImg;
    @SerializedName("bgImgSquare")
    public String bgImgSquare;
    public String hotBg;
    public long playStartTime;
    public boolean isPlaying;
    public String bgColor;
    public String verifyInfo;
    public String recommendTag;
    public String recommendTagBgColor;
    public String serviceQQ;
    public String beastCornerTxt;
    public String cornerTxt;
    public String hotIcon;
    @SerializedName("mNum")
    public String mNum;
    public boolean isSelected;
    public boolean beastInRoom;
    public boolean isPk;
    @SerializedName("isSocialPk")
    public boolean isSocialPk;
    public int socialType;
    public int moderatorLevel;
    @SerializedName("tag")
    public String tag;
    public List<AnchorTag> tags;
    /**
     * 新星标识
     */
    public int newStar;
    public int onlineNum;
    /**
     * 是否官方认证主播
     */
    public boolean verified;
    public boolean isMJoin;
    /**
     * 房间类型
     */
    public int rType;
    public int pkType;
    /**
     * 是否标记为新星
     */
    public boolean isNewStar;
    /**
     * 约会房热门数
     */
    @SerializedName("hot_count")
    public int hotCount;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AnchorBean bean = (AnchorBean) o;

        // Equality ignores id and every other field, so two beans with the same rid but different
        // nicknames are equal.
        return rid == bean.rid;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit rid into 32 bits the same way Long.hashCode does, which keeps hashCode
        // consistent with equals on rid. Example: rid 5 gives 5.
        return (int) (rid ^ (rid >>> 32));
    }

    public class AnchorTag implements Serializable {
        // 字段名即 json 键名
        public int a;
        public String b;
    }
}
