/*
 * A user profile record that serves three roles at once: a Room entity in im_user_info (auto id,
 * unique index on uid), a Gson-mapped object via @SerializedName, and a Parcelable for passing
 * between Android components. Fields marked @Ignore are left out of the table but still travel
 * through the parcel. The Parcel constructor and writeToParcel must handle the same fields in the
 * same order. updateFrom merges a fresher copy into an existing one and keeps the fields it does
 * not copy.
 */
package com.gj.basemodule.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"FieldCanBeLocal", "deprecation", "WeakerAccess"})
@Entity(indices = @Index(value = "uid", unique = true), tableName = "im_user_info")
public class IMUserInfo implements Parcelable {

    // Marks isCloseFriend and sessStatus as not yet assigned, so -1 can be told apart from a real
    // 0.
    public static final int UN_COMPLETE = -1;

    @SerializedName("uid")
    @ColumnInfo(name = "uid")
    public String uid;

    @SerializedName("nickname")
    @ColumnInfo(name = "nickname")
    public String nickname;

    @SerializedName("remark")
    @ColumnInfo(name = "remark")
    public String remark;

    @SerializedName("attention")
    @ColumnInfo(name = "attention")
    public boolean attention;

    @SerializedName("level")
    @ColumnInfo(name = "level")
    public String level;

    @SerializedName("headPic")
    @ColumnInfo(name = "headPic")
    public String headPic;

    // Gson builds objects through the no-arg constructor, so "1" stays when the JSON has no sex
    // key.
    @SerializedName("sex")
    @ColumnInfo(name = "sex")
    public String sex = "1";

    @SerializedName("locationCity")
    @ColumnInfo(name = "locationCity")
    public String locationCity;

    @SerializedName("verified")
    @ColumnInfo(name = "verified")
    public boolean verified;

    @SerializedName("moderatorLevel")
    @ColumnInfo(name = "moderatorLevel")
    public String moderatorLevel;

    @SerializedName("type")
    @ColumnInfo(name = "type")
    public int type;

    @SerializedName("messageCardAvailable")
    @ColumnInfo(name = "messageCardAvailable")
    public boolean messageCardAvailable;

    @SerializedName("isAttentionTogether")
    @ColumnInfo(name = "isAttentionTogether")
    public boolean isAttentionTogether;

    // Like sex, 2 survives deserialization when the key is absent.
    @SerializedName("systemId")
    @ColumnInfo(name = "systemId")
    public int systemId = 2;

    @SerializedName("age")
    @ColumnInfo(name = "age")
    public int age;

    @SerializedName("isShowIntimacy")
    @ColumnInfo(name = "isShowIntimacy")
    public int isShowIntimacy; //是否隐藏亲密度: 0隐藏，1 显示

    @SerializedName("isSend")
    @ColumnInfo(name = "isSend")
    public int isSend; //是否可以发消息: 0 不可以，1 可以

    // The column default of -1 applies only to a row written without this column. A fresh Java
    // object still starts at 0.
    @SerializedName("intimacy")
    @ColumnInfo(name = "intimacy", defaultValue = "-1")
    public int intimacy; //好友当前亲密度

    @SerializedName("lastMsgTimeMills")
    @ColumnInfo(name = "lastMsgTimeMills", defaultValue = "0")
    public long lastMsgTimeMills; //和好友最后一条消息的时间(毫秒)

    @SerializedName("rt")
    @ColumnInfo(name = "rt")
    public long rt; //打招呼接口返回的“rt”时间戳

    @SerializedName("greetCount")
    @ColumnInfo(name = "greetCount")
    public long greetCount; //打招呼未回复的数量

    @SerializedName("info_type")
    @ColumnInfo(name = "info_type", defaultValue = "0")
    public int infoType;

    public boolean canRead;

    public boolean canChat;



    // The @Ignore fields here and below are not stored in the table. Gson can still fill the ones
    // with @SerializedName, and all of them are written to the parcel.
    @SerializedName("isVip")
    @Ignore
    public int isVip;

    @SerializedName("vipIcon")
    @Ignore
    public String vipIcon;

    @SerializedName("vipLevel")
    @Ignore
    public int vipLevel;

    @SerializedName("mbId")
    @Ignore
    public int mbId;

    @SerializedName("inMyBlackList")
    @Ignore
    public boolean inMyBlackList;


    // isHolder and searchKey exist only in memory and in the parcel.
    @Ignore
    public boolean isHolder;

    @Ignore
    public String searchKey;

    // Starts at UN_COMPLETE, so a profile whose close-friend state was never filled in reads as -1
    // rather than 0.
    @SerializedName("isCloseFriend")
    public int isCloseFriend = UN_COMPLETE; //是否是密友：1 是，0 不是, -1 联系人列表未获取是否是密友


    // The row key is private and is reached through getId and setId.
    @PrimaryKey(autoGenerate = true)
    private int id;

    /**
     * 对方消息撤回消息id
     */
    @SerializedName("revokeMsgIdOther")
    @ColumnInfo(name = "revokeMsgIdOther")
    public String revokeMsgIdOther;

    /**
     * 自己撤回消息id
     */
    @SerializedName("revokeMsgIdMe")
    @ColumnInfo(name = "revokeMsgIdMe")
    public String revokeMsgIdMe;

    // Starts at UN_COMPLETE for the same reason as isCloseFriend.
    @SerializedName("sessStatus")
    @ColumnInfo(name = "sessStatus")
    public int sessStatus = UN_COMPLETE; // 会话状态：0 出于关闭状态，1 正常聊天中，2 聊天结束 -1是未正常赋值

    public IMUserInfo() {
    }

    // Reads must mirror writeToParcel field for field and type for type. Adding a field means
    // inserting a read here and a write there at the same position, or every later value is read
    // from the wrong offset.
    protected IMUserInfo(Parcel in) {
        uid = in.readString();
        nickname = in.readString();
        remark = in.readString();
        // Booleans travel as one byte, and any nonzero byte reads back as true.
        attention = in.readByte() != 0;
        level = in.readString();
        headPic = in.readString();
        sex = in.readString();
        locationCity = in.readString();
        verified = in.readByte() != 0;
        moderatorLevel = in.readString();
        type = in.readInt();
        messageCardAvailable = in.readByte() != 0;
        isAttentionTogether = in.readByte() != 0;

        systemId = in.readInt();
        age = in.readInt();
        isShowIntimacy = in.readInt();
        isSend = in.readInt();
        intimacy = in.readInt();
        lastMsgTimeMills = in.readLong();
        rt = in.readLong();
        greetCount = in.readLong();

        infoType = in.readInt();
        canRead = in.readByte() != 0;
        canChat = in.readByte() != 0;

        isVip = in.readInt();
        vipIcon = in.readString();
        vipLevel = in.readInt();
        mbId = in.readInt();
        isHolder = in.readByte() != 0;
        searchKey = in.readString();
        // id crosses the parcel, so a received copy keeps its row key.
        id = in.readInt();
        inMyBlackList = in.readByte() != 0;
        isCloseFriend = in.readInt();

        revokeMsgIdOther = in.readString();
        revokeMsgIdMe = in.readString();
        sessStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here pairs with the read at the same position in the Parcel constructor,
        // booleans as byte 1 or 0.
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeString(remark);
        dest.writeByte((byte) (attention ? 1 : 0));
        dest.writeString(level);
        dest.writeString(headPic);
        dest.writeString(sex);
        dest.writeString(locationCity);
        dest.writeByte((byte) (verified ? 1 : 0));
        dest.writeString(moderatorLevel);
        dest.writeInt(type);
        dest.writeByte((byte) (messageCardAvailable ? 1 : 0));
        dest.writeByte((byte) (isAttentionTogether ? 1 : 0));

        dest.writeInt(systemId);
        dest.writeInt(age);
        dest.writeInt(isShowIntimacy);
        dest.writeInt(isSend);
        dest.writeInt(intimacy);
        dest.writeLong(lastMsgTimeMills);
        dest.writeLong(rt);
        dest.writeLong(greetCount);

        dest.writeInt(infoType);
        dest.writeByte((byte) (canRead ? 1 : 0));
        dest.writeByte((byte) (canChat ? 1 : 0));

        dest.writeInt(isVip);
        dest.writeString(vipIcon);
        dest.writeInt(vipLevel);
        dest.writeInt(mbId);
        dest.writeByte((byte) (isHolder ? 1 : 0));
        dest.writeString(searchKey);
        // The id and blacklist flag are written between searchKey and isCloseFriend. The
        // constructor reads them in that same order.
        dest.writeInt(id);
        dest.writeByte((byte) (inMyBlackList ? 1 : 0));
        dest.writeInt(isCloseFriend);

        dest.writeString(revokeMsgIdOther);
        dest.writeString(revokeMsgIdMe);
        dest.writeInt(sessStatus);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    // Android rebuilds parcelled objects through this public static field, which must be named
    // CREATOR.
    public static final Creator<IMUserInfo> CREATOR = new Creator<IMUserInfo>() {
        @Override
        public IMUserInfo createFromParcel(Parcel in) {
            return new IMUserInfo(in);
        }

        @Override
        public IMUserInfo[] newArray(int size) {
            // Used when an array of profiles is unparcelled. The slots start null and are filled
            // one by one.
            return new IMUserInfo[size];
        }
    };


    // Copies sixteen fields from newUserInfo onto this object and returns this, so the call can be
    // chained. Nulls are copied as they are: a null nickname in the new copy clears the old one.
    // Fields not listed, such as id, intimacy, lastMsgTimeMills, greetCount, infoType, the VIP
    // fields and isCloseFriend, keep their current values. A null argument throws
    // NullPointerException.
    public IMUserInfo updateFrom(IMUserInfo newUserInfo) {
        this.uid = newUserInfo.uid;
        this.nickname = newUserInfo.nickname;
        this.remark = newUserInfo.remark;
        this.attention = newUserInfo.attention;
        this.level = newUserInfo.level;
        this.headPic = newUserInfo.headPic;
        this.sex = newUserInfo.sex;
        this.locationCity = newUserInfo.locationCity;
        this.messageCardAvailable = newUserInfo.messageCardAvailable;
        this.isAttentionTogether = newUserInfo.isAttentionTogether;
        this.systemId = newUserInfo.systemId;
        this.age = newUserInfo.age;
        this.rt = newUserInfo.rt;
        this.revokeMsgIdOther = newUserInfo.revokeMsgIdOther;
        this.revokeMsgIdMe = newUserInfo.revokeMsgIdMe;
        this.sessStatus = newUserInfo.sessStatus;

        return this;
    }


    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getIntimacy() {
        return intimacy;
    }

    public void setIntimacy(int intimacy) {
        this.intimacy = intimacy;
    }

    public long getLastMsgTimeMills() {
        return lastMsgTimeMills;
    }

    public void setLastMsgTimeMills(long lastMsgTimeMills) {
        this.lastMsgTimeMills = lastMsgTimeMills;
    }

    public long getRt() {
        return rt;
    }

    public void setRt(long rt) {
        this.rt = rt;
    }

    public long getGreetCount() {
        return greetCount;
    }

    public void setGreetCount(long greetCount) {
        this.greetCount = greetCount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRemark() {
        return remark;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isAttention() {
        return attention;
    }

    public void setAttention(boolean attention) {
        this.attention = attention;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getLocationCity() {
        return locationCity;
    }

    public void setLocationCity(String locationCity) {
        this.locationCity = locationCity;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public String getModeratorLevel() {
        return moderatorLevel;
    }

    public void setModeratorLevel(String moderatorLevel) {
        this.moderatorLevel = moderatorLevel;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isMessageCardAvailable() {
        return messageCardAvailable;
    }

    public void setMessageCardAvailable(boolean messageCardAvailable) {
        this.messageCardAvailable = messageCardAvailable;
    }

    public boolean isAttentionTogether() {
        return isAttentionTogether;
    }

    public void setAttentionTogether(boolean attentionTogether) {
        isAttentionTogether = attentionTogether;
    }

    // Only isShowIntimacy == 0 counts as hidden. 1 and any other value, for example 2, count as
    // shown.
    public boolean isIntimacyHidden() {
        return isShowIntimacy==0;
    }

    @Override
    public String toString() {
        // Builds a JSON object from eight fields: uid, the two names, intimacy, the times,
        // greetCount and infoType. JSONObject.put with a null value leaves that key out, so a null
        // remark produces no remark key.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("nickname", nickname);
            jsonObject.put("remark", remark);
            jsonObject.put("intimacy", intimacy);
            jsonObject.put("lastMsgTimeMills", lastMsgTimeMills);
            jsonObject.put("rt", rt);
            jsonObject.put("greetCount", greetCount);
            jsonObject.put("infoType", infoType);
            return jsonObject.toString();
        } catch (JSONException exception) {
            // If the JSON build throws, it falls back to a hand-built string with the same eight
            // fields, where a null prints as null.
            exception.printStackTrace();
            StringBuilder toString = new StringBuilder()
                    .append("IMUserInfo{")
                    .append("uid='").append(uid).append('\'')
                    .append(", nickname='").append(nickname).append('\'')
                    .append(", remark='").append(remark).append('\'')
                    .append(", intimacy='").append(intimacy).append('\'')
                    .append(", lastMsgTimeMills='").append(lastMsgTimeMills).append('\'')
                    .append(", rt='").append(rt).append('\'')
                    .append(", greetCount='").append(greetCount).append('\'')
                    .append('}');

            return toString.toString();
        }
    }
}
