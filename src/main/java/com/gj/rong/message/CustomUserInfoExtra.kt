/*
 * Holds the other user's profile card, both as a Gson-mapped object and as a Parcelable. obtain
 * builds a card from a ChatUserDetail. The Parcel constructor and writeToParcel move the same
 * eleven fields in the same order, so a field added to one must be added at the same place in the
 * other, or every later field is read wrongly.
 */
package com.gj.rong.message

import android.os.Parcel
import android.os.Parcelable
import com.gj.rong.model.ChatUserDetail
import com.google.gson.annotations.SerializedName

/**
 * The profile card shown at the top of a chat: what the other user has verified and told about
 * themselves.
 */
class CustomUserInfoExtra() : Parcelable {
    @SerializedName("userId")
    var userId: String? = null

    @SerializedName("isAuth")
    var isAuth: Boolean = false

    @SerializedName("realNameStatus")
    var realNameStatus: Int = 0

    @SerializedName("isPhoneAuth")
    var isPhoneAuth: Boolean = false

    @SerializedName("addressPrivacy")
    var addressPrivacy: Int = 0

    @SerializedName("address")
    var address: String? = null

    @SerializedName("age")
    var age: String? = null

    @SerializedName("height")
    var height: String? = null

    @SerializedName("occupation")
    var occupation: String? = null

    @SerializedName("gender")
    var gender: Int = 0

    @SerializedName("photos")
    var photos: List<String>? = null

    constructor(parcel: Parcel) : this() {
        userId = parcel.readString()
        // Booleans travel as one byte: writeToParcel writes 1 or 0, and any nonzero byte is read
        // back as true.
        isAuth = parcel.readByte() != 0.toByte()
        realNameStatus = parcel.readInt()
        isPhoneAuth = parcel.readByte() != 0.toByte()
        addressPrivacy = parcel.readInt()
        address = parcel.readString()
        age = parcel.readString()
        height = parcel.readString()
        occupation = parcel.readString()
        gender = parcel.readInt()
        // createStringArrayList pairs with writeStringList, and a null photo list comes back as
        // null rather than an empty list.
        photos = parcel.createStringArrayList()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(userId)
        dest.writeByte(if (isAuth) 1 else 0)
        dest.writeInt(realNameStatus)
        dest.writeByte(if (isPhoneAuth) 1 else 0)
        dest.writeInt(addressPrivacy)
        dest.writeString(address)
        dest.writeString(age)
        dest.writeString(height)
        dest.writeString(occupation)
        dest.writeInt(gender)
        dest.writeStringList(photos)
    }

    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR gives Java the static CREATOR field that Android looks up to
     * rebuild the object from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<CustomUserInfoExtra> {
        override fun createFromParcel(parcel: Parcel): CustomUserInfoExtra = CustomUserInfoExtra(parcel)

        override fun newArray(size: Int): Array<CustomUserInfoExtra?> = arrayOfNulls(size)

        /**
         * The card of the user the chat is with, from their chat profile.
         */
        @JvmStatic
        fun obtain(user: ChatUserDetail?): CustomUserInfoExtra {
            val extra = CustomUserInfoExtra()
            // A null user gives a card with the defaults (false, 0 and nulls) instead of null, so
            // callers always get an object.
            if (user == null) return extra
            // uid is used when present, otherwise toUid.
            extra.userId = user.uid ?: user.toUid
            extra.isAuth = user.tpAuth
            // Only identityVerify 1 counts as verified; any other value, 2 for example, maps to 0.
            extra.realNameStatus = if (user.identityVerify == 1) 1 else 0
            extra.isPhoneAuth = user.isAuthMobile
            extra.addressPrivacy = user.hideLocation
            extra.address = user.location
            // An age of 0 or below leaves age null, so 25 becomes "25" while 0 shows nothing.
            extra.age = if (user.age > 0) user.age.toString() else null
            extra.height = user.height
            extra.occupation = user.job
            // sex arrives as a string: "2" becomes 2, while null or a non-number such as "f"
            // becomes 0.
            extra.gender = user.sex?.toIntOrNull() ?: 0
            // gallery wins whenever it is not null, even when it is empty; picture is used only
            // when gallery is null.
            extra.photos = user.gallery ?: user.picture
            return extra
        }
    }
}
