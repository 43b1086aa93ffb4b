package com.gj.basemodule.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The envelope of a push or socket message: errno ("0" is success, "-100" a lost session), msg
 * and the command name. Subclasses add their payload as "data".
 */
public class Result implements Parcelable {
    public String errno;
    public String msg;
    public String cmd;

    public Result() {
    }

    protected Result(Parcel in) {
        errno = in.readString();
        msg = in.readString();
        cmd = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(errno);
        dest.writeString(msg);
        dest.writeString(cmd);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Result> CREATOR = new Creator<Result>() {
        @Override
        public Result createFromParcel(Parcel in) {
            return new Result(in);
        }

        @Override
        public Result[] newArray(int size) {
            return new Result[size];
        }
    };
}
