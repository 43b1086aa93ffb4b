/*
 * Carries a female user's video-dating guide between screens. Gson fills its fields from the
 * server, and the Parcel constructor, writeToParcel and CREATOR move it through a Parcel, task
 * list included.
 */
package com.zenlemex.chatapp.friends.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The video-dating guide of a female user: progress in percent, its tasks and a help page url. */
public class Guide implements Parcelable {

    @SerializedName("progress")
    public int progress;
    @SerializedName("url")
    public String url;
    @SerializedName("taskList")
    public List<Task> taskList;

    public Guide() {
    }

    /**
     * Reads in the exact order writeToParcel writes: progress, url, then the tasks. A task list
     * written as null comes back null, and each task is rebuilt by Task.CREATOR.
     */
    protected Guide(Parcel in) {
        progress = in.readInt();
        url = in.readString();
        taskList = in.createTypedArrayList(Task.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(progress);
        dest.writeString(url);
        dest.writeTypedList(taskList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Guide> CREATOR = new Creator<Guide>() {
        @Override
        public Guide createFromParcel(Parcel in) {
            return new Guide(in);
        }

        @Override
        public Guide[] newArray(int size) {
            return new Guide[size];
        }
    };
}
