/*
 * Bundles the extra payload of a room message, meaning message info, gift, sender, optional
 * mentioned user, red packet, mic list, animation and a mention uid, mapped from JSON by Gson and
 * passable in a Parcel. The Parcel path carries msgInfo, gift, toUser, user, redPackage and atUid.
 * mic and animation are filled only from JSON and come back null after parcelling.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoomCustomExtra implements Parcelable {

    /**
     * msgInfo 消息自定义内容(此处文本特别添加了content用以区分消息的标识:2:房间消息,3:私聊消息)
     * user 发出该条消息的用户信息  --->使用当前登陆者信息
     * toUser @该条消息的对象用户信息,为空即为全麦消息或群体消息
     */
    @SerializedName("msgInfo")
    public RoomMessageInfo msgInfo;
    @SerializedName("gift")
    public RoomGiftInfo gift;
    @SerializedName("toUser")
    @Nullable
    public SimpleUserInfo toUser;
    @SerializedName("user")
    public SimpleUserInfo user;
    @SerializedName("redPackage")
    public RedPackageInfo redPackage;
    @SerializedName("mic")
    public List<RoomGiftMicInfo> mic;
    @SerializedName("animation")
    public RoomAnimation animation;
    /**
     * Unlike the fields above, it has no SerializedName; it is carried through the Parcel as the
     * last string.
     */
    public String atUid;

    public RoomCustomExtra() {
    }

    /**
     * Each readParcelable gets the class loader of the type it expects, and the reads follow
     * writeToParcel's order. A field written as null reads back as null.
     */
    protected RoomCustomExtra(Parcel in) {
        msgInfo = in.readParcelable(RoomMessageInfo.class.getClassLoader());
        gift = in.readParcelable(RoomGiftInfo.class.getClassLoader());
        toUser = in.readParcelable(SimpleUserInfo.class.getClassLoader());
        user = in.readParcelable(SimpleUserInfo.class.getClassLoader());
        redPackage = in.readParcelable(RedPackageInfo.class.getClassLoader());
        atUid = in.readString();
    }

    public static final Creator<RoomCustomExtra> CREATOR = new Creator<RoomCustomExtra>() {
        @Override
        public RoomCustomExtra createFromParcel(Parcel in) {
            return new RoomCustomExtra(in);
        }

        @Override
        public RoomCustomExtra[] newArray(int size) {
            return new RoomCustomExtra[size];
        }
    };

    @Override
    public String toString() {
        // Omits mic, animation and atUid.
        return "RoomCustomExtra{" +
                "msgInfo=" + msgInfo +
                ", gift=" + gift +
                ", toUser=" + toUser +
                ", user=" + user +
                ", redPackage=" + redPackage +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records each object's class before its data, which lets the reader
        // rebuild it, and writes a null marker for a null field.
        dest.writeParcelable(msgInfo, flags);
        dest.writeParcelable(gift, flags);
        dest.writeParcelable(toUser, flags);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(redPackage, flags);
        dest.writeString(atUid);
    }
}
