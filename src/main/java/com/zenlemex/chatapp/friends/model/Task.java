/*
 * Carries one guide task through a Parcel as its single type int, so a Guide's task list survives
 * being passed between screens.
 */
package com.zenlemex.chatapp.friends.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** One task of the video-dating guide; its type decides where a tap leads. */
public class Task implements Parcelable {

    @SerializedName("type")
    public int type;

    public Task() {
    }

    /**
     * The type is the only value in the Parcel. A new field must be added at the same place here
     * and in writeToParcel.
     */
    protected Task(Parcel in) {
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Task> CREATOR = new Creator<Task>() {
        @Override
        public Task createFromParcel(Parcel in) {
            return new Task(in);
        }

        @Override
        public Task[] newArray(int size) {
            return new Task[size];
        }
    };
}
