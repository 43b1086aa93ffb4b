/*
 * Carries one mount's data, an id, a name, an action and per-platform asset strings, as a
 * Gson-mapped bean that can also travel in a Parcel. Gson fills the fields by the keys in
 * SerializedName. writeToParcel and the Parcel constructor move the same eight strings in the same
 * order, so the two must be changed together.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 坐骑【跑车特效】
 *
 */
public class MountData implements Parcelable {


    /**
     * Each JSON key equals its field name, and renaming a field keeps the wire format only while
     * its SerializedName stays unchanged.
     */
    @SerializedName("mountId")
    private String mountId;
    @SerializedName("mountName")
    private String mountName;
    @SerializedName("mountAction")
    private String mountAction;
    @SerializedName("iosMount")
    private String iosMount;
    @SerializedName("androidMount")
    private String androidMount;
    @SerializedName("iosSvgaMount")
    private String iosSvgaMount;
    @SerializedName("androidSvgaMount")
    private String androidSvgaMount;
    @SerializedName("androidVapMount")
    private String androidVapMount;

    public MountData() {
    }

    /**
     * Reads the strings in exactly the order writeToParcel wrote them, because a Parcel stores no
     * field names and a swapped or missing read shifts every later value into the wrong field.
     */
    protected MountData(Parcel in) {
        mountId = in.readString();
        mountName = in.readString();
        mountAction = in.readString();
        iosMount = in.readString();
        androidMount = in.readString();
        iosSvgaMount = in.readString();
        androidSvgaMount = in.readString();
        androidVapMount = in.readString();
    }

    /**
     * Android looks this static field up by name to rebuild MountData from a Parcel, so it must
     * stay public, static and named CREATOR.
     */
    public static final Creator<MountData> CREATOR = new Creator<MountData>() {
        @Override
        public MountData createFromParcel(Parcel in) {
            return new MountData(in);
        }

        @Override
        public MountData[] newArray(int size) {
            return new MountData[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcelled data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are allowed here, since Parcel writes a null marker and readString gives
        // null back.
        dest.writeString(mountId);
        dest.writeString(mountName);
        dest.writeString(mountAction);
        dest.writeString(iosMount);
        dest.writeString(androidMount);
        dest.writeString(iosSvgaMount);
        dest.writeString(androidSvgaMount);
        dest.writeString(androidVapMount);
    }

    public String getMountId() {
        return mountId;
    }

    public void setMountId(String mountId) {
        this.mountId = mountId;
    }

    public String getMountName() {
        return mountName;
    }

    public void setMountName(String mountName) {
        this.mountName = mountName;
    }

    public String getMountAction() {
        return mountAction;
    }

    public void setMountAction(String mountAction) {
        this.mountAction = mountAction;
    }

    public String getIosMount() {
        return iosMount;
    }

    public void setIosMount(String iosMount) {
        this.iosMount = iosMount;
    }

    public String getAndroidMount() {
        return androidMount;
    }

    public void setAndroidMount(String androidMount) {
        this.androidMount = androidMount;
    }

    public String getIosSvgaMount() {
        return iosSvgaMount;
    }

    public void setIosSvgaMount(String iosSvgaMount) {
        this.iosSvgaMount = iosSvgaMount;
    }

    public String getAndroidSvgaMount() {
        return androidSvgaMount;
    }

    public void setAndroidSvgaMount(String androidSvgaMount) {
        this.androidSvgaMount = androidSvgaMount;
    }

    public String getAndroidVapMount() {
        return androidVapMount;
    }

    public void setAndroidVapMount(String androidVapMount) {
        this.androidVapMount = androidVapMount;
    }
}
