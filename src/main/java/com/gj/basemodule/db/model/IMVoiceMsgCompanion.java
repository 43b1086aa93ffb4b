package com.gj.basemodule.db.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The local companion of a received voice message: where its audio was downloaded to, its URL,
 * whether it was listened to (read 1) and when it was downloaded (-1 not yet).
 */
@Entity(tableName = "im_voice_msg_cmp")
public class IMVoiceMsgCompanion {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private int mid;
    @NonNull
    private String uid;
    @NonNull
    @ColumnInfo(defaultValue = "")
    private String path;
    @NonNull
    private String url;
    @ColumnInfo(defaultValue = "0")
    private int read;
    @ColumnInfo(defaultValue = "-1")
    private long downloadTimeMills;

    public IMVoiceMsgCompanion(int id, int mid, @NonNull String uid, @NonNull String path, @NonNull String url,
                               int read, long downloadTimeMills) {
        this.id = id;
        this.mid = mid;
        this.uid = uid;
        this.path = path;
        this.url = url;
        this.read = read;
        this.downloadTimeMills = downloadTimeMills;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    @NonNull
    public String getUid() {
        return uid;
    }

    public void setUid(@NonNull String uid) {
        this.uid = uid;
    }

    @NonNull
    public String getPath() {
        return path;
    }

    public void setPath(@NonNull String path) {
        this.path = path;
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    public void setUrl(@NonNull String url) {
        this.url = url;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public long getDownloadTimeMills() {
        return downloadTimeMills;
    }

    public void setDownloadTimeMills(long downloadTimeMills) {
        this.downloadTimeMills = downloadTimeMills;
    }
}
