/*
 * Defines a persisted custom chat message that carries a text content and an optional user-info
 * extra. It is serialized to UTF-8 JSON for sending and through a Parcel for transfer between
 * components. encode first expands emoji tokens in content and then serializes the whole object.
 * obtain builds a message with empty content and an extra built from chatInfo.toUserInfo.
 */
package com.gj.rong.message

import android.os.Parcel
import android.os.Parcelable
import com.gj.rong.model.ChatRelationInfo as ChatInfo
import com.gj.rong.rongTim.MessageContent
import com.gj.rong.rongTim.MessageTag
import com.google.gson.annotations.SerializedName
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.regex.Pattern
import tv.zenlemex.core.util.JsonUtils

@MessageTag(value = "GJ:Sess:UserInfoCustom", flag = MessageTag.ISPERSISTED)
class CustomUserInfoMessage : MessageContent {
    @SerializedName("content")
    var content: String = ""

    @SerializedName("extra")
    var extra: CustomUserInfoExtra? = null

    constructor(content: String, extra: CustomUserInfoExtra? = null) {
        this.content = content
        this.extra = extra
    }

    constructor() : this("", null)


    /**
     * The write order is content, then extra. The Parcel constructor must read the fields in this
     * same order.
     */
    override fun writeToParcel(dest: Parcel, flag: Int) {
        dest.writeString(content)
        dest.writeParcelable(extra, flag)

    }

    override fun encode(): ByteArray? {
        // This overwrites the content field itself, so the expanded text stays on the object after
        // encoding.
        content = getEmotion(content)
        val json = JsonUtils.getInstance().toJson(this)

        try {
            return json.toByteArray(Charset.forName("UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            return null
        }
    }


    // Replaces "[/uXXXX]" tokens with the character of that hex code point
    private fun getEmotion(content: String): String {
        // An example: "hi[/u1F600]" becomes "hi" followed by the single emoji for code point
        // 0x1F600.
        val pattern = Pattern.compile("\\[/u([0-9A-Fa-f]+)]")
        val matcher = pattern.matcher(content)
        val sb = StringBuffer()

        while (matcher.find()) {
            val emojiHex: String = matcher.group(1)!!
            // The hex is parsed as a code point, so toChars returns two UTF-16 chars for values
            // above FFFF. A value beyond Character.MAX_CODE_POINT makes toChars throw
            // IllegalArgumentException. Hex too long for an Int makes toInt throw
            // NumberFormatException.
            val emojiStr = Character.toChars(emojiHex.toInt(16))
            matcher.appendReplacement(sb, String(emojiStr))
        }
        matcher.appendTail(sb)

        return sb.toString()
    }

    override fun describeContents(): Int = 0

    /**
     * Reads the fields in the order writeToParcel wrote them. A null content string becomes empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readParcelable<CustomUserInfoExtra>(CustomUserInfoExtra::class.java.classLoader)
    )

    companion object CREATOR : Parcelable.Creator<CustomUserInfoMessage> {
        override fun createFromParcel(parcel: Parcel): CustomUserInfoMessage = CustomUserInfoMessage(parcel)

        override fun newArray(size: Int): Array<CustomUserInfoMessage?> = arrayOfNulls(size)

        @JvmStatic
        fun obtain(chatInfo: ChatInfo): CustomUserInfoMessage {
            val customUserInfoMessage = CustomUserInfoMessage()
            // Content stays empty, so only the extra carries data.
            customUserInfoMessage.extra = CustomUserInfoExtra.obtain(chatInfo.toUserInfo)

            return customUserInfoMessage
        }
    }

}
