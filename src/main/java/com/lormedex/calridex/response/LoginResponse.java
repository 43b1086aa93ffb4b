/*
 * Gson response model whose only field, blockUserInfo, holds a blocked user's uid, nickname, sex
 * and reason. That nested DTO is Parcelable, so it can be written to and rebuilt from a Parcel.
 */
package com.lormedex.calridex.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    @SerializedName("blockUserInfo")
    public BlockUserInfoDTO blockUserInfo;

    public static class BlockUserInfoDTO implements Parcelable {
        @SerializedName("uid")
        public String uid;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("sex")
        public String sex;
        @SerializedName("reason")
        public String reason;

        /**
         * Reads uid, nickname, sex and reason in exactly the order writeToParcel writes them.
         * Changing one order without the other shifts values into the wrong fields.
         */
        protected BlockUserInfoDTO(Parcel in) {
            uid = in.readString();
            nickname = in.readString();
            sex = in.readString();
            reason = in.readString();
        }

        public static final Creator<BlockUserInfoDTO> CREATOR = new Creator<BlockUserInfoDTO>() {
            @Override
            public BlockUserInfoDTO createFromParcel(Parcel in) {
                return new BlockUserInfoDTO(in);
            }

            @Override
            public BlockUserInfoDTO[] newArray(int size) {
                return new BlockUserInfoDTO[size];
            }
        };

        /**
         * Returns 0 because no file descriptors are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(uid);
            dest.writeString(nickname);
            dest.writeString(sex);
            dest.writeString(reason);
        }
    }
}
