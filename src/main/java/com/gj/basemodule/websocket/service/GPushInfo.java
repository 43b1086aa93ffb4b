/*
 * Carries three strings, cmd, msg and errno, across process boundaries as a Parcelable; CREATOR
 * rebuilds an instance through the Parcel constructor.
 */
package com.gj.basemodule.websocket.service;

import android.os.Parcel;
import android.os.Parcelable;

public class GPushInfo implements Parcelable {

    public String cmd;
    public String msg;
    public String errno;

    public static final Parcelable.Creator<GPushInfo> CREATOR = new Parcelable.Creator<GPushInfo>() {
        @Override
        public GPushInfo createFromParcel(Parcel parcel) {
            return new GPushInfo(parcel);
        }

        @Override
        public GPushInfo[] newArray(int size) {
            return new GPushInfo[size];
        }
    };

    public GPushInfo() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other swaps values.
     */
    protected GPushInfo(Parcel in) {

        cmd = in.readString();
        msg = in.readString();
        errno = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cmd);
        dest.writeString(msg);
        dest.writeString(errno);
    }
}
