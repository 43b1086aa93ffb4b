/*
 * Holds one user's profile as parsed by Gson, with each field filled from the JSON key in its
 * SerializedName annotation rather than from the field name. Counts, level and distance are kept
 * as strings. The VIP, wealth and charm levels and systemId are ints, and several flags are
 * booleans. Nested lists carry contribution-rank entries, tags, album items, medals and message
 * texts. The only behaviour is a partial toString for logging and a sex check.
 */
package com.calridex.audiochat.onevone.models;

import android.text.TextUtils;

import com.gj.basemodule.model.MedalConfigBean;
import com.gj.basemodule.model.Tag;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Person {
    @SerializedName("uid")
    public String uid;
    /**
     * Filled from the JSON key fuid, so the field name does not match the wire name.
     */
    @SerializedName("fuid")
    public String beautyId;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("headPic")
    public String headPic;
    @SerializedName("headPicFrame")
    public String headPicFrame;
    @SerializedName("level")
    public String level;
    @SerializedName("attentionNum")
    public String attentionNum;
    @SerializedName("fansNum")
    public String fansNum;
    @SerializedName("guardNum")
    public String guardNum;
    @SerializedName("type")
    public String type;
    @SerializedName("birthday")
    public String birthday;
    @SerializedName("sex")
    public String sex;
    @SerializedName("signature")
    public String signature;
    @SerializedName("isModerator")
    public boolean isModerator;  // 是否是守护
    @SerializedName("messageCardAvailable")
    public boolean messageCardAvailable;
    @SerializedName("partner")
    public String partner;  //  认证身份
    @SerializedName("distance")
    public String distance;  //  距离
    @SerializedName("city")
    public String city;
    @SerializedName("vip")
    public String vip;
    /**
     * The int and boolean fields fall back to 0 and false when the JSON omits them, while absent
     * strings and lists stay null, so callers must null-check those before use.
     */
    @SerializedName("vipLevel")
    public int vipLevel;
    @SerializedName("wealthLevel")
    public int wealthLevel;
    @SerializedName("charmLevel")
    public int charmLevel;
    @SerializedName("userCostRanks")
    public List<Contributor> userCostRanks;  // 贡献排行
    @SerializedName("moderatorLevel")
    public String moderatorLevel;  // 守护等级
    @SerializedName("moderatorLevelName")
    public String moderatorLevelName;// 用户守护名称,拓展字段
    @SerializedName("moderatorNextLevelNeedCoin")
    public String moderatorNextLevelNeedCoin; // 升级至下一守护等级所需金币数
    @SerializedName("moderatorLevelCoin")
    public String moderatorLevelCoin; // 本次升至当前需要的金币数
    @SerializedName("familyMedal")
    public String familyMedal; // 家族徽章,拓展字段
    @SerializedName("flowerNumber")
    public String flowerNumber; // 健康守护值
    @SerializedName("fansMedal")
    public String fansMedal;  // 守护徽章,拓展字段
    @SerializedName("gifMedal")
    public MedalConfigBean gifMedal; // 动态徽章,拓展字段
    @SerializedName("verified")
    public String verified; // 是否是认证主播
    @SerializedName("isUserV")
    public boolean isUserV; // V标
    @SerializedName("verifyInfo")
    public String verifyInfo; // 认证信息,拓展字段
    @SerializedName("dvUrl")
    public String dvUrl; // 主播认证图标
    @SerializedName("isBlack")
    public boolean isBlack; // 是否黑名单
    @SerializedName("id")
    public String id; // 主播房间id
    @SerializedName("isAttention")
    public boolean isAttention; // 是否关注
    @SerializedName("systemId")
    public int systemId;
    @SerializedName("character")
    public List<Tag> character; // 个人特征
    @SerializedName("interest")
    public List<Tag> interest; // 兴趣爱好
    @SerializedName("gallery")
    public List<AlbumBean> gallery; // 相册列表
    @SerializedName("isPlaying")
    public boolean isPlaying;// 拓展，用户是否在多麦
    @SerializedName("isBan")
    public String isBan;//禁言状态
    @SerializedName("medals")
    public List<String> medals;//勋章列表
    @SerializedName("guardTypes")
    public List<String> guardTypes;//守护列表
    @SerializedName("canBeKicked")
    public boolean canBeKicked; //是否属于可被踢状态
    @SerializedName("toastMsg")
    public List<String> toastMsg;//消息卡片
    @SerializedName("feeMsg")
    public List<String> feeMsg;//回访费用
    /**
     * Parsed from the key attention, separately from isAttention above; nothing in this class
     * keeps the two in step.
     */
    @SerializedName("attention")
    public boolean attention;

    /**
     * Prints only a subset of fields, so uid, the medal and guard data and all lists never appear
     * in logs; vipLevel is wrapped in quotes even though it is an int.
     */
    @Override
    public String toString() {
        return "Person{" +
                "id='" + id + '\'' +
                ", nickname='" + nickname + '\'' +
                ", headPic='" + headPic + '\'' +
                ", level='" + level + '\'' +
                ", attentionNum='" + attentionNum + '\'' +
                ", fansNum='" + fansNum + '\'' +
                ", type='" + type + '\'' +
                ", birthday='" + birthday + '\'' +
                ", sex='" + sex + '\'' +
                ", signature='" + signature + '\'' +
                ", messageCardAvailable=" + messageCardAvailable +
                ", partner='" + partner + '\'' +
                ", distance='" + distance + '\'' +
                ", city='" + city + '\'' +
                ", vip='" + vip + '\'' +
                ", vipLevel='" + vipLevel + '\'' +
                '}';
    }

    /**
     * One entry of userCostRanks, carrying only the id, nickname and avatar of a contributing
     * user.
     */
    public static class Contributor {
        @SerializedName("uid")
        public String uid;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("headPic")
        public String headPic;

    }

    /**
     * True only when sex is exactly the string "2"; TextUtils.equals treats a null sex as unequal,
     * so a missing value yields false rather than an exception.
     */
    public boolean isFemale() {
        return TextUtils.equals(sex, "2");
    }
}
