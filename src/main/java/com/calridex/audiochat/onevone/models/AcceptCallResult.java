/*
 * Wraps an OVOAcceptCallModel in the shared Result type so the whole response can pass through a
 * Parcel.
 */
package com.calridex.audiochat.onevone.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.gj.basemodule.model.Result;

public class AcceptCallResult extends Result implements Parcelable {
    public OVOAcceptCallModel data;

    /**
     * Reads the parent's fields first, then data, matching the order writeToParcel uses; swapping
     * either side would misread every later value.
     */
    protected AcceptCallResult(Parcel in) {
        super(in);
        data = in.readParcelable(OVOAcceptCallModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(data, flags);
    }

    public static final Creator<AcceptCallResult> CREATOR = new Creator<AcceptCallResult>() {
        @Override
        public AcceptCallResult createFromParcel(Parcel in) {
            return new AcceptCallResult(in);
        }

        @Override
        public AcceptCallResult[] newArray(int size) {
            return new AcceptCallResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
