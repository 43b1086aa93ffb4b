/*
 * Carries one example resume between screens as a Parcelable: the author's uid, nickname and head
 * picture, plus a nested Profile with text, picture, video and cover urls. Each class writes its
 * fields in a fixed order, and its Parcel constructor reads them back in that same order. A field
 * added on one side must therefore be added at the same position on the other.
 */
package com.zenlemex.chatapp.mine.edituser.http.result

import android.os.Parcel
import android.os.Parcelable

/**
 * A good example of a personal resume shown to a user writing theirs: who wrote it and the resume
 * itself (text, picture, video with its cover).
 */
class GoodExampleResult() : Parcelable {
    var uid: String? = null
    var nickname: String? = null
    var headPic: String? = null
    var profile: Profile? = null

    constructor(parcel: Parcel) : this() {
        uid = parcel.readString()
        nickname = parcel.readString()
        headPic = parcel.readString()
        // Profile's own class loader lets its CREATOR be found; a null profile written by
        // writeParcelable comes back as null.
        profile = parcel.readParcelable(Profile::class.java.classLoader)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(uid)
        dest.writeString(nickname)
        dest.writeString(headPic)
        dest.writeParcelable(profile, flags)
    }

    override fun describeContents(): Int = 0

    class Profile() : Parcelable {
        var content: String? = null
        var pic: String? = null
        var videoUrl: String? = null
        var coverUrl: String? = null

        constructor(parcel: Parcel) : this() {
            content = parcel.readString()
            pic = parcel.readString()
            videoUrl = parcel.readString()
            coverUrl = parcel.readString()
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(content)
            dest.writeString(pic)
            dest.writeString(videoUrl)
            dest.writeString(coverUrl)
        }

        override fun describeContents(): Int = 0

        /**
         * Parcelable needs a static CREATOR field, and naming the companion CREATOR gives Java
         * exactly that field.
         */
        companion object CREATOR : Parcelable.Creator<Profile> {
            override fun createFromParcel(parcel: Parcel): Profile = Profile(parcel)
            override fun newArray(size: Int): Array<Profile?> = arrayOfNulls(size)
        }
    }

    companion object CREATOR : Parcelable.Creator<GoodExampleResult> {
        override fun createFromParcel(parcel: Parcel): GoodExampleResult = GoodExampleResult(parcel)
        override fun newArray(size: Int): Array<GoodExampleResult?> = arrayOfNulls(size)
    }
}
