/*
 * Copies fetched session statuses onto matching models in memory, then writes the changed uids
 * through the database DAO in one batch for status 1 and one for status 0. The database calls and
 * Thread.sleep run on the calling thread and block it.
 */
package com.gj.rong.conversations.provider

import com.gj.basemodule.db.AppDatabase
import com.gj.rong.bean.RongModel
import com.gj.rong.model.SessStatus

import io.reactivex.functions.Consumer

internal class SessStatusUpdater(
    private val models: List<RongModel>
) : Consumer<List<SessStatus>> {
    override fun accept(o: List<SessStatus>) {
        return updateSessStatus(o)
    }

    private fun updateSessStatus(list: List<SessStatus>) {
        // Sets collapse a uid repeated across several models into one database entry.
        val trueSet = mutableSetOf<String>()
        val falseSet = mutableSetOf<String>()
        models.forEach { rongModel ->
            if (rongModel.userInfo?.sessStatus != 1) {
                for (bean in list) {
                    if (bean.uid == rongModel.targetId) {
                        rongModel.userInfo?.sessStatus = bean.status
                        // Statuses other than 0 and 1 update the model but are never written to
                        // the database.
                        when (bean.status) {
                            0 -> falseSet.add(bean.uid)
                            1 -> trueSet.add(bean.uid)
                        }
                        // Only the first status entry matching a targetId is used.
                        break
                    }
                }
            }
        }
        // Status 1 uids are written first. When both sets have entries, the thread sleeps 50 ms
        // before the status 0 write.
        if (!trueSet.isNullOrEmpty()) {
            AppDatabase.getAppDataBase().imUserInfoDao.updateSessStatusForUids(trueSet.toList(), 1)
            if (!falseSet.isNullOrEmpty()) {
                Thread.sleep(50)
                AppDatabase.getAppDataBase().imUserInfoDao.updateSessStatusForUids(falseSet.toList(), 0)
            }
        } else {
            if (!falseSet.isNullOrEmpty()) {
                AppDatabase.getAppDataBase().imUserInfoDao.updateSessStatusForUids(falseSet.toList(), 0)
            }
        }
    }
}
