package com.gj.basemodule.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Copies of Parcelable objects.
 */
public class ParcelableUtils {

    /**
     * A deep copy of the object, written to a parcel and read back with its own CREATOR.
     */
    public static Parcelable copy(Parcelable source) {
        if (source == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(source, 0);
            parcel.setDataPosition(0);
            return parcel.readParcelable(source.getClass().getClassLoader());
        } finally {
            parcel.recycle();
        }
    }
}
