/*
 * Keeps the local record of a voice message as a Room row in im_voice_msg_cmp and as a Parcelable.
 * Seven fields are stored: id, mid, uid, path, url, read and downloadTimeMills. playing and
 * downloading are @Ignore state that survives copy() and parcelling but never reaches the
 * database. The alias accessors (localPath, filePath, readStatus, the boolean read and
 * downloadTime) read and write the same fields as the plain ones. The audio's place on disk comes
 * from uid as the folder and mid as the file name.
 */
package com.gj.basemodule.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * The local companion of a received voice message: where its audio was downloaded to, its URL,
 * whether it was listened to (read 1) and when it was downloaded (-1 not yet).
 */
@Entity(tableName = "im_voice_msg_cmp")
public class IMVoiceMsgCompanion implements Parcelable {
    /**
     * An id of 0 lets Room assign a new AUTOINCREMENT value on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private int mid;
    @NonNull
    private String uid;
    /**
     * The column is NOT NULL with an empty-string default, so a row added without a path gets ""
     * rather than NULL.
     */
    @NonNull
    @ColumnInfo(defaultValue = "")
    private String path;
    @NonNull
    private String url;
    /**
     * The default 0 means unread; isRead treats only 1 as listened to.
     */
    @ColumnInfo(defaultValue = "0")
    private int read;
    /**
     * The default -1 marks audio that has not been downloaded yet.
     */
    @ColumnInfo(defaultValue = "-1")
    private long downloadTimeMills;
    /** Playback state of the message's row, not stored. */
    @Ignore
    private boolean playing;
    /**
     * Not stored; playing and downloading start false in every constructed object.
     */
    @Ignore
    private boolean downloading;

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

    /** The downloaded audio file; the same value as path. */
    @NonNull
    public String getLocalPath() {
        return path;
    }

    public void setLocalPath(@NonNull String localPath) {
        this.path = localPath;
    }

    /** Where the audio is fetched from; the same value as url. */
    @NonNull
    public String getFilePath() {
        return url;
    }

    public void setFilePath(@NonNull String filePath) {
        this.url = filePath;
    }

    /** 0 unread, 1 listened to; the same value as read. */
    public int getReadStatus() {
        return read;
    }

    public void setReadStatus(int readStatus) {
        this.read = readStatus;
    }

    public boolean isRead() {
        // Only the exact value 1 counts as read; a stored 2 returns false.
        return read == 1;
    }

    public void setRead(boolean read) {
        // Writes 1 for true and 0 for false, the two values isRead and the column default expect.
        this.read = read ? 1 : 0;
    }

    public long getDownloadTime() {
        return downloadTimeMills;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTimeMills = downloadTime;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    /** The folder of the sender's voice files. */
    @NonNull
    public String getDirName() {
        // Together with getFileName this names the audio file: uid "u1" and mid 42 give folder
        // "u1" and file "42".
        return uid;
    }

    /** The file name of this message's audio (without extension). */
    @NonNull
    public String getFileName() {
        return String.valueOf(mid);
    }

    public IMVoiceMsgCompanion copy() {
        // A new object carrying the @Ignore flags too, so changing the copy's playing or
        // downloading state leaves this one untouched.
        IMVoiceMsgCompanion c = new IMVoiceMsgCompanion(id, mid, uid, path, url, read, downloadTimeMills);
        c.playing = playing;
        c.downloading = downloading;
        return c;
    }

    @Override
    public String toString() {
        // downloadTimeMills and downloading are left out of the text.
        return "IMVoiceMsgCompanion{id=" + id + ", mid=" + mid + ", uid=" + uid + ", path=" + path
                + ", url=" + url + ", read=" + read + ", playing=" + playing + "}";
    }

    protected IMVoiceMsgCompanion(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them; changing either side alone
        // shifts every later value.
        this(in.readInt(), in.readInt(), in.readString(), in.readString(), in.readString(), in.readInt(), in.readLong());
        playing = in.readByte() != 0;
        downloading = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(mid);
        dest.writeString(uid);
        dest.writeString(path);
        dest.writeString(url);
        dest.writeInt(read);
        dest.writeLong(downloadTimeMills);
        // Each flag is written as one byte, 1 for true and 0 for false, and read back as not equal
        // to 0.
        dest.writeByte((byte) (playing ? 1 : 0));
        dest.writeByte((byte) (downloading ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    public static final Creator<IMVoiceMsgCompanion> CREATOR = new Creator<IMVoiceMsgCompanion>() {
        @Override
        public IMVoiceMsgCompanion createFromParcel(Parcel in) {
            // Parcel calls this to rebuild the object through the protected Parcel constructor.
            return new IMVoiceMsgCompanion(in);
        }

        @Override
        public IMVoiceMsgCompanion[] newArray(int size) {
            return new IMVoiceMsgCompanion[size];
        }
    };
}
