/*
 * An RxJava Function that ignores the received session statuses and always returns the model list
 * given at construction.
 */
package com.gj.rong.conversations.provider

import com.gj.rong.bean.RongModel
import com.gj.rong.model.SessStatus

import io.reactivex.functions.Function

internal class SessStatusListMapper(
    private val models: List<RongModel>
) : Function<List<SessStatus>, List<RongModel>> {
    override fun apply(t: List<SessStatus>): List<RongModel> {
        return constantRongModels(t)
    }

    private fun constantRongModels(it: List<SessStatus>): List<RongModel> = models
}
