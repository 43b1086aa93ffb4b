/*
 * Resolves a display name for a user by preferring a remark, then a nickname, then the uid;
 * getNameWithDb also consults the stored user record.
 */
package com.gj.basemodule.utils

import com.gj.basemodule.db.AppDatabase

object UserInfoUtil {

    @JvmStatic
    @JvmOverloads
    fun getName(
        nickname: String? = null, remark: String? = null,
        uid: String? = null
    ): String {
        // Empty remark or nickname is skipped like null, but an empty uid is returned as is; for
        // example, getName("Bob", "", "42") gives "Bob".
        return remark.takeIf {
            !it.isNullOrEmpty()
        } ?: nickname.takeIf {
            !it.isNullOrEmpty()
        } ?: uid ?: ""
    }

    @JvmStatic
    @JvmOverloads
    fun getNameWithDb(uid: String, nickname: String? = null, remark: String? = null): String {
        // A passed remark wins without touching the database.
        remark.takeIf {
            !it.isNullOrEmpty()
        }?.let { return it }
        val db = AppDatabase.getAppDataBase()
        // After the passed remark, the order is stored remark, passed nickname, stored nickname,
        // then uid. A stored nickname that is empty is returned as is.
        val entity = db.imUserInfoDao.getByUid(uid)
        // An empty or null passed nickname falls through to the stored nickname, as in getName.
        return entity?.remark.takeIf {
            !it.isNullOrEmpty()
        } ?: nickname.takeIf {
            !it.isNullOrEmpty()
        } ?: entity?.nickname ?: uid
    }
}
