/*
 * Property reference to a UserMoreInfoBottomDialog's userInfo, so that get and set read and write
 * that dialog's field directly; the signature string names its JVM getter.
 */
package com.gj.rong.dialog

import com.gj.basemodule.db.model.IMUserInfo
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection

internal class UserInfoPropertyReference(receiver: UserMoreInfoBottomDialog) : MutablePropertyReference0(receiver) {
    /**
     * A value that is not an IMUserInfo throws ClassCastException.
     */
    override fun set(value: Any?) {
        (this.receiver as UserMoreInfoBottomDialog).userInfo = value as IMUserInfo?
    }

    override fun getOwner() = Reflection.getOrCreateKotlinClass(UserMoreInfoBottomDialog::class.java)
    override val name: String get() = "userInfo"
    override fun getSignature() = "getUserInfo()Lcom/gj/basemodule/db/model/IMUserInfo;"
    override fun get() = (this.receiver as UserMoreInfoBottomDialog).userInfo
}
